package norterex;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.Nullable;

/**
 * The issue tracker a repository names in its config: bugtraq.url with %BUGID% for the issue key,
 * and optionally bugtraq.logregex, the pattern of issue keys in commit messages.
 */
public class BugtraqConfig {
	private final String url;
	private final String logRegex;

	protected BugtraqConfig(String url, String logRegex) {
		this.url = url;
		this.logRegex = logRegex;
	}

	/**
	 * Null when the config names no tracker.
	 */
	@Nullable
	public static BugtraqConfig parse(Config config) {
		final String url = config.getString("bugtraq", null, "url");
		return url != null ? new BugtraqConfig(url, config.getString("bugtraq", null, "logregex")) : null;
	}

	public String getUrl() {
		return url;
	}

	@Nullable
	public String getLogRegex() {
		return logRegex;
	}
}
