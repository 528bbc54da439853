package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/** Formats the time that prefixes an entry's details, in the short date format of the options. */
final class PrefixFormatter {
	private PrefixFormatter() {
	}

	/** time is in seconds since the epoch, as commits give it. */
	static @NotNull String format(long time, @NotNull DetailOptions options) {
		return options.getDateFormats().getShortFormat().format(new Date(time * 1000));
	}
}
