package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The URL and the optional push URL of a fully configured remote.
 */
final class RemoteUrls extends PartialRemote {
	@Nullable
	private final UrlBuilder pushUrl;

	RemoteUrls(@NotNull UrlBuilder url, @Nullable UrlBuilder pushUrl) {
		super(url);
		this.pushUrl = pushUrl;
	}

	/** Null when no push URL is configured. */
	@Nullable
	UrlBuilder getPushUrl() {
		return pushUrl;
	}
}
