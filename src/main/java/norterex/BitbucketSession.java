package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Bitbucket API of an account (setting bitbucket.apiUrl, the public API by default) and the
 * transport of its clone URLs.
 */
public final class BitbucketSession implements BitbucketHosting {
	private final BitbucketAccount account;

	public BitbucketSession(@NotNull BitbucketAccount account) {
		this.account = account;
	}

	@Override
	public UrlBuilder getApiUrl() {
		return UrlBuilder.parse(Settings2.getString("bitbucket.apiUrl", "https://api.bitbucket.org/"));
	}

	@Override
	public HttpClient getAccount() {
		return account.isUseSshUrl() ? HttpClient.SSH : HttpClient.HTTP;
	}
}
