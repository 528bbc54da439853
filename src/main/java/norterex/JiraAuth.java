package norterex;

/** Finds the JIRA server of a repository in its configuration. */
final class JiraAuth {
	private JiraAuth() {
	}

	/** The connection, or null and the reason why there is none. */
	static GitRepo<JiraConnection, String> resolve(SvnConfig config) {
		String url = config != null ? config.getJiraUrl() : null;
		if (url == null || url.isEmpty()) {
			return new GitRepo<>(null, "No JIRA server is configured for this repository.");
		}
		String user = config.getJiraUser();
		if (user == null || user.isEmpty()) {
			return new GitRepo<>(null, "No JIRA user is configured for " + url + ".");
		}
		return new GitRepo<>(new JiraConnection(url.replaceAll("/+$", ""), user), null);
	}
}
