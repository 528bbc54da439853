package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Turns a repository's tracker config into the issue URL that keys are looked up with.
 */
final class BugtraqLookup {
	private final BugtraqConfig config;

	private BugtraqLookup(BugtraqConfig config) {
		this.config = config;
	}

	static BugtraqLookup forConfig(BugtraqConfig config) {
		return new BugtraqLookup(config);
	}

	/**
	 * Null when the URL has no %BUGID% placeholder.
	 */
	@Nullable
	IssueUrl getUrl() {
		return config.getUrl().contains(IssueUrl.PLACEHOLDER) ? new IssueUrl(config.getUrl(), config.getLogRegex()) : null;
	}
}
