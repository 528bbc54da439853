package norterex;

import java.util.Date;
import org.jetbrains.annotations.NotNull;

/** A column showing a date per row in the configured long format; rows without a date stay empty. */
abstract class DateColumn extends TextColumn {
	private final DetailOptions options;

	protected DateColumn(@NotNull String heading, @NotNull DetailOptions options) {
		super(heading);
		this.options = options;
	}

	protected abstract Date getCellDate(@NotNull Object obj);

	@Override
	public String textOf(@NotNull Object obj) {
		Date date = getCellDate(obj);
		return date == null ? "" : options.getDateFormats().getLongFormat().format(date);
	}
}
