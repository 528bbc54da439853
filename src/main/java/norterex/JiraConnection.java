package norterex;

/** Where the JIRA server is and who logs in. */
public final class JiraConnection {
	private final String url;
	private final String user;

	public JiraConnection(String url, String user) {
		this.url = url;
		this.user = user;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}
}
