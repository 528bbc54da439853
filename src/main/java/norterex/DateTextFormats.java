package norterex;

import java.util.Date;

/** The short and long text forms of a date. */
interface DateTextFormats {
	String shortFormat(Date date);

	String longFormat(Date date);
}
