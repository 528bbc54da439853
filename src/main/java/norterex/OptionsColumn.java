package norterex;

import org.jetbrains.annotations.NotNull;

/** The date of a file commit, in the short date format of the detail options. */
final class OptionsColumn extends TextColumn<CommitItem> {
	private final DetailOptions options;

	OptionsColumn(@NotNull DetailOptions options) {
		super("Date");
		this.options = options;
	}

	@Override
	public String format(@NotNull CommitItem item) {
		return item.getDate() != null ? options.getDateFormats().getShortFormat().format(item.getDate()) : "";
	}
}
