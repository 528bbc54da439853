package norterex;

import org.jetbrains.annotations.NotNull;

/** The title a background job is shown under. */
public final class JobDescription {
	private final String title;

	public JobDescription(@NotNull String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return title;
	}
}
