package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A remote repository addressed by URL instead of a configured remote name.
 */
public final class RemoteLocation {
	private final UrlBuilder url;

	public RemoteLocation(@NotNull UrlBuilder url) {
		this.url = url;
	}

	@NotNull
	public UrlBuilder getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return url.toString();
	}
}
