package norterex;

import java.util.Calendar;
import java.util.Date;

/** Formats a date short when it is today, long otherwise. */
public class DateTextRenderer {
	public String format(Date date, DateTextFormats formats) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
		return today ? formats.shortFormat(date) : formats.longFormat(date);
	}
}
