package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The remotes of a repository that live on Bitbucket (host of setting bitbucket.url), each with its
 * repository (RepoId) and account.
 */
public final class BitbucketConfig {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.bitbucket");
	private final List remotes;

	private BitbucketConfig(List remotes) {
		this.remotes = remotes;
	}

	/** Null if no remote has a Bitbucket URL with an account for it; log tells why. */
	@Nullable
	public static BitbucketConfig detect(@NotNull RefsSnapshot index, @NotNull Set accounts, boolean log) {
		final List remotes = new ArrayList();
		for (GitRemote remote : index.getRemotes()) {
			final GitRepo account = findAccount(remote.getUrl(), accounts, log);
			final String[] segments = remote.getUrl().getPath() != null ? remote.getUrl().getPath().asString().replaceAll("(\\.git)?/*$", "").split("/") : new String[0];
			if (account != null && segments.length >= 2) {
				remotes.add(new HostedRemote(remote, new RepoId(segments[segments.length - 2], segments[segments.length - 1]), account.getSecond()));
			}
		}
		if (remotes.isEmpty() && log) {
			LOG.debug("No Bitbucket remote found.");
		}
		return remotes.isEmpty() ? null : new BitbucketConfig(remotes);
	}

	/** The host and the account (BitbucketAccount) for url, if it is on the Bitbucket host. */
	@Nullable
	public static GitRepo findAccount(@NotNull UrlBuilder url, @NotNull Set accounts, boolean log) {
		final String host = UrlBuilder.parse(Settings2.getString("bitbucket.url", "https://bitbucket.org/")).getHost(true);
		if (host == null || !host.equalsIgnoreCase(url.getHost(true))) {
			return null;
		}
		if (accounts.isEmpty()) {
			if (log) {
				LOG.debug("No Bitbucket account for '" + url + "'.");
			}
			return null;
		}
		// The account named by the URL's user wins, else the first one.
		for (BitbucketAccount account : (Set<BitbucketAccount>) accounts) {
			if (account.getAccount() != null && account.getAccount().equals(url.getUser())) {
				return new GitRepo(host, account);
			}
		}
		return new GitRepo(host, accounts.iterator().next());
	}

	@NotNull
	public static BitbucketSession createSession(@NotNull BitbucketAccount account) {
		return new BitbucketSession(account);
	}

	/** HostedRemote per Bitbucket remote, in remote order. */
	@NotNull
	public List getRemotes() {
		return remotes;
	}
}
