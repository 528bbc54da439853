/*
 * Renders and sorts a date column for commit nodes. Each row shows the commit date, followed by a
 * secondary-colored " (changed at …)" suffix when the modified date differs; a DateTextTruncator
 * shortens that suffix when space is short. Sorting compares commit dates, with null dates ordered
 * by Objects2.compareNullable.
 */
package norterex;

import java.text.DateFormat;
import java.util.Date;

import com.miratra.common.gui.StyledTextBuilder;
import com.miratra.common.gui.TextColor;
import com.miratra.common.gui.TextStyle;
import org.jetbrains.annotations.NotNull;

final class DateColumnRenderer extends RendererBase {

	/**
	 * Fallback text the truncator returns when the suffix cannot fit even in shortened form.
	 */
	private static final String separator = " " + Images.ELLIPSIS;

	private final DateTextRenderer formatter;
	private final DateTextFormats dateFormatter;

	public DateColumnRenderer(@NotNull DetailOptions options) {
		super(ColumnStyles.defaults());

		formatter = options.getFormatter();

		DateFormatSet formats = options.getDateFormats();
		DateFormat shortFormat = formats.getShortFormat();
		DateFormat longFormat = formats.getLongFormat();
		dateFormatter = new DateTextFormatter(this, shortFormat, longFormat);

		setTruncator(new DateTextTruncator(this));
	}

	@Override
	protected void renderDate(@NotNull Object object, @NotNull StyledTextBuilder row) {
		renderDate((CommitNode) object, row);
	}

	protected void renderDate(@NotNull CommitNode node, @NotNull StyledTextBuilder row) {
		CommitListing listing = node.getListing();
		Date commitDate = listing.getDate();
		Date modificationDate = listing.getModifiedDate();

		if (commitDate == null) {
			// Nodes without a commit date render an empty cell.
			return;
		}

		String dateText = formatter.format(commitDate, dateFormatter);
		row.append(dateText);

		if (Objects2.equal(commitDate, modificationDate)) {
			return;
		}

		String committerDateText = modificationDate != null ? formatter.format(modificationDate, dateFormatter) : "";
		// Dates that differ but format to the same text, such as two times closer together than
		// the format shows, get no suffix.
		if (Objects2.equal(dateText, committerDateText)) {
			return;
		}

		row.append(" (changed at " + committerDateText + ")", new TextStyle(TextColor.SECONDARY));
	}

	@Override
	public int compareDates(@NotNull Object object1, @NotNull Object object2, boolean ascending) {
		return compareDates((CommitNode) object1, (CommitNode) object2, ascending);
	}

	public int compareDates(@NotNull CommitNode node1, @NotNull CommitNode node2, boolean ascending) {
		Date date1 = node1.getListing().getDate();
		Date date2 = node2.getListing().getDate();

		if (date1 == null || date2 == null) {
			// If either date is null, compareNullable decides and the ascending flag is ignored.
			return Objects2.compareNullable(date1, date2);
		}

		return -Objects2.orient(Objects2.compare(date1.getTime(), date2.getTime()), ascending);
	}

	static String getSeparator() {
		return separator;
	}
}
