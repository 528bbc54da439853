package norterex;

import org.jetbrains.annotations.NotNull;

/** Whether the column with the given title is hidden. */
public final class ColumnState {
	private final String title;
	private final boolean hidden;

	public ColumnState(@NotNull String title, boolean hidden) {
		this.title = title;
		this.hidden = hidden;
	}

	@NotNull
	public String getTitle() {
		return title;
	}

	public boolean isHidden() {
		return hidden;
	}
}
