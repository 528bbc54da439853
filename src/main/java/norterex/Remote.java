package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A remote as configured in [remote "name"]: its name, its URL and its optional push URL.
 */
public class Remote implements RemoteId {

	@NotNull
	private final String name;
	@NotNull
	private final String url;
	@Nullable
	private final String pushUrl;

	public Remote(@NotNull String name, @NotNull String url, @Nullable String pushUrl) {
		this.name = name;
		this.url = url;
		this.pushUrl = pushUrl;
	}

	@NotNull
	@Override
	public String getName() {
		return name;
	}

	@NotNull
	@Override
	public UrlBuilder getUrl() {
		return UrlBuilder.parse(url);
	}

	/**
	 * The URL as written in the config.
	 */
	@NotNull
	public String getUrlText() {
		return url;
	}

	/**
	 * The URL pushes go to: the push URL if one is set, else the URL.
	 */
	@NotNull
	public String getPushUrl() {
		return pushUrl != null ? pushUrl : url;
	}

	@Override
	public String toString() {
		return name + " (" + url + ")";
	}
}
