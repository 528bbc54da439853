package norterex;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses dates as git prints them with %ai ("2026-12-17 09:54:01 +0000"), keeping the zone.
 */
public final class RevFilter {
	private static final Pattern ZONE = Pattern.compile("([+-]\\d{4})\\s*$");

	public Parsed parse(String text) throws RevFilterException {
		ParsePosition position = new ParsePosition(0);
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ROOT).parse(text.trim(), position);
		Matcher zone = ZONE.matcher(text);
		if (date == null || !zone.find()) {
			throw new RevFilterException("Invalid date: " + text);
		}
		return new Parsed(date.getTime(), zone.group(1));
	}

	/** A parsed date: its time and the zone it was written in. */
	public static final class Parsed {
		private final long time;
		private final String zone;

		Parsed(long time, String zone) {
			this.time = time;
			this.zone = zone;
		}

		public long getTime() {
			return time;
		}

		/** The zone offset as written, e.g. "+0100". */
		public String getValue() {
			return zone;
		}
	}
}
