package norterex;

import org.jetbrains.annotations.NotNull;

/** The title under which a running task is shown, e.g. in its progress dialog. */
public final class TaskTitle {
	private final String title;

	public TaskTitle(@NotNull String title) {
		this.title = title;
	}

	public static @NotNull TaskTitle of(@NotNull String title) {
		return new TaskTitle(title);
	}

	public @NotNull String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return title;
	}
}
