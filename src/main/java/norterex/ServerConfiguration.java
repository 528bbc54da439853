package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Bitbucket Server a repository's remotes point to: its base URL, the access token to use and
 * the server repositories of those remotes.
 */
public final class ServerConfiguration {
	private final String serverUrl;
	private final String token;
	private final List repositories;

	public ServerConfiguration(@NotNull String serverUrl, @Nullable String token, @NotNull List repositories) {
		this.serverUrl = serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
		this.token = token;
		this.repositories = repositories;
	}

	/** The repositories (RepositoryId) of the remotes, in remote order. */
	@NotNull
	public static List getRepositories(@NotNull ServerConfiguration configuration) {
		return configuration.repositories;
	}

	/** Ends with "/". */
	@NotNull
	public String getServerUrl() {
		return serverUrl;
	}

	@Nullable
	public String getToken() {
		return token;
	}
}
