package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A [remote "name"] section that lacks what a usable remote needs (URL or fetch refspec); only
 * its URL, if any, is known.
 */
class PartialRemote {
	@Nullable
	private final UrlBuilder url;

	PartialRemote(@Nullable UrlBuilder url) {
		this.url = url;
	}

	@Nullable
	UrlBuilder getUrl() {
		return url;
	}
}
