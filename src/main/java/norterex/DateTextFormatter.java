/*
 * Adapts the renderer's short and long DateFormat instances to the DateTextFormats interface,
 * formatting each date with the matching one.
 */
package norterex;

import java.text.DateFormat;
import java.util.Date;

class DateTextFormatter implements DateTextFormats {
	final DateFormat shortFormat;
	final DateFormat longFormat;
	final DateColumnRenderer owner;

	DateTextFormatter(DateColumnRenderer owner, DateFormat shortFormat, DateFormat longFormat) {
		this.owner = owner;
		this.shortFormat = shortFormat;
		this.longFormat = longFormat;
	}

	@Override
	public String shortFormat(Date date) {
		return shortFormat.format(date);
	}

	@Override
	public String longFormat(Date date) {
		return longFormat.format(date);
	}
}
