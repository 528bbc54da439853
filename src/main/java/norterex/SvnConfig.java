package norterex;

import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.Nullable;

/**
 * The issue tracker of a repository read fresh from its config; a JIRA server and user are taken
 * from the bugtraq.url, e.g. "https://user@jira.example.com/browse/%BUGID%".
 */
public final class SvnConfig extends BugtraqConfig {
	private SvnConfig(String url, String logRegex) {
		super(url, logRegex);
	}

	/**
	 * Null when the config names no tracker.
	 */
	@Nullable
	public static SvnConfig parse(StoredConfig config) throws IOException, ConfigInvalidException {
		config.load();
		final BugtraqConfig bugtraq = BugtraqConfig.parse(config);
		return bugtraq != null ? new SvnConfig(bugtraq.getUrl(), bugtraq.getLogRegex()) : null;
	}

	@Nullable
	public String getJiraUrl() {
		return getUrl().contains(IssueUrl.PLACEHOLDER) ? new IssueUrl(getUrl(), null).getServerUrl().replaceFirst("//[^/@]*@", "//") : null;
	}

	@Nullable
	public String getJiraUser() {
		return getUrl().contains(IssueUrl.PLACEHOLDER) ? UrlBuilder.parse(getUrl()).getUser() : null;
	}
}
