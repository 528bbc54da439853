package norterex;

/**
 * A repository listed by the GitHub API, with the URLs to clone it over https or ssh.
 */
public final class GitHubRepository {
	private final String fullName;
	private final String cloneUrl;
	private final String sshUrl;
	private final HttpClient transport;

	public GitHubRepository(String fullName, String cloneUrl, String sshUrl, HttpClient transport) {
		this.fullName = fullName;
		this.cloneUrl = cloneUrl;
		this.sshUrl = sshUrl;
		this.transport = transport;
	}

	public String getFullName() {
		return fullName;
	}

	/** The URL of the account's transport: ssh for SSH, https otherwise. */
	public String getUrl() {
		return transport == HttpClient.SSH && sshUrl != null ? sshUrl : cloneUrl;
	}

	@Override
	public String toString() {
		return fullName;
	}
}
