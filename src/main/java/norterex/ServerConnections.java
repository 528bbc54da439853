package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the Bitbucket Server of a repository (settings stash.url and stash.token) and opens API
 * connections to it.
 */
public final class ServerConnections {
	private ServerConnections() {
	}

	/**
	 * Null unless a server URL is set and at least one remote lives on that host; a remote path
	 * such as "/scm/PRJ/tools.git" gives repository PRJ/tools.
	 */
	@Nullable
	public static ServerConfiguration getConfiguration(@NotNull BranchEntry repository, @NotNull GitContext context) {
		final String serverUrl = Settings2.getString("stash.url");
		if (serverUrl == null) {
			return null;
		}
		final String host = UrlBuilder.parse(serverUrl).getHost(true);
		final List repositories = new ArrayList();
		for (GitRemote remote : repository.getCommitIndex().getRemotes()) {
			final UrlBuilder url = remote.getUrl();
			if (host == null || !host.equalsIgnoreCase(url.getHost(true)) || url.getPath() == null) {
				continue;
			}
			final String[] segments = url.getPath().asString().replaceAll("(\\.git)?/*$", "").split("/");
			if (segments.length >= 2) {
				final RepositoryId id = new RepositoryId(segments[segments.length - 2].toUpperCase(), segments[segments.length - 1]);
				if (!repositories.contains(id)) {
					repositories.add(id);
				}
			}
		}
		return repositories.isEmpty() ? null : new ServerConfiguration(serverUrl, Settings2.getString("stash.token"), repositories);
	}

	/**
	 * The API for repo and, second, the request (server connection) it uses.
	 */
	@NotNull
	public static GitRepo createApi(boolean interactive, @NotNull GitContext context, @NotNull BranchEntry repository, @NotNull RepositoryId repo, @NotNull EdtContext progress) throws OperationException {
		final ServerConfiguration configuration = getConfiguration(repository, context);
		if (configuration == null) {
			throw new OperationException("Bitbucket Server is not configured.");
		}
		if (configuration.getToken() == null) {
			throw new OperationException("Bitbucket Server credentials are not yet configured.", "Set an access token for " + configuration.getServerUrl() + " in the Preferences.");
		}
		final BearerRequest request = new BearerRequest(configuration.getToken(), new BitbucketSslProvider(null, context.getSession(), progress), () -> null, CertificatePolicy.DEFAULT, configuration.getServerUrl());
		return new GitRepo(new RepositoryApi(request, configuration.getServerUrl(), repo), request);
	}
}
