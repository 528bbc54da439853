package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a recorded repository lives: its URL and the stored settings of its entry.
 */
public final class RepoLocation {
	private final String url;

	private RepoLocation(@NotNull String url) {
		this.url = url;
	}

	public static RepoLocation create(@NotNull RepoSettings settings, @NotNull String url) {
		return new RepoLocation(url);
	}

	@NotNull
	public String getUrl() {
		return url;
	}
}
