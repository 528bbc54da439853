package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A table column showing a text per row value. Subclasses override the one hook they need:
 * getText passes the value down getCellText, textOf, getLabel, format; format gives its string form.
 */
public abstract class TextColumn<T> {
	private final String heading;

	protected TextColumn(@NotNull String heading) {
		this.heading = heading;
	}

	public @NotNull String getHeading() {
		return heading;
	}

	public String getText(@NotNull T value) {
		return getCellText(value);
	}

	public String getCellText(@NotNull T value) {
		return textOf(value);
	}

	public String textOf(@NotNull T value) {
		return getLabel(value);
	}

	public String getLabel(T value) {
		return format(value);
	}

	public String format(@NotNull T value) {
		return String.valueOf(value);
	}
}
