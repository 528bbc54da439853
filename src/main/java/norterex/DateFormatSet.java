/*
 * Holds one short and one long date format side by side; each getter returns the very instance
 * passed to the constructor.
 */
package norterex;

import java.text.DateFormat;

/** The configured short and long date formats. */
public final class DateFormatSet {
	private final DateFormat shortFormat;
	private final DateFormat longFormat;

	public DateFormatSet(DateFormat shortFormat, DateFormat longFormat) {
		this.shortFormat = shortFormat;
		this.longFormat = longFormat;
	}

	public DateFormat getShortFormat() {
		return shortFormat;
	}

	public DateFormat getLongFormat() {
		return longFormat;
	}
}
