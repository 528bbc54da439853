/*
 * Shortens the " (changed at …)" suffix that DateColumnRenderer appends, keyed on the available
 * columnIndex.
 */
package norterex;

import com.miratra.common.gui.TextTruncator;

class DateTextTruncator extends TextTruncator {
	final DateColumnRenderer owner;

	DateTextTruncator(DateColumnRenderer owner) {
		this.owner = owner;
	}

	@Override
	protected String truncate(String text, int columnIndex, int length) {
		if (length > 0) {
			Assertions.check(text.startsWith(" (changed at "));
			Assertions.check(text.endsWith(")"));

			// With a 10-character date, an index of 13 or more yields " (" plus the date and ")",
			// and anything lower yields the separator.
			int committerDateLength = text.length() - " (changed at ".length() - ")".length();
			Assertions.check(committerDateLength >= 0);

			// Drop the "changed at" label first, then fall back to a bare ellipsis.
			int committerDateMinLength = committerDateLength + " (".length() + ")".length();
			if (columnIndex >= committerDateMinLength) {
				return " (" + text.substring(text.length() - committerDateLength - ")".length());
			}

			int prefixMinLength = " (changed at ".length() + committerDateLength / 2 + ")".length();
			if (columnIndex < prefixMinLength) {
				return DateColumnRenderer.getSeparator();
			}
		}

		// With length zero or less the text is cut at columnIndex with no format checks.
		return text.substring(0, columnIndex) + Images.ELLIPSIS;
	}
}
