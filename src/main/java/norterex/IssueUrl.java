package norterex;

import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * An issue tracker URL such as "http://user:secret@jira.example.com/browse/%BUGID%" and the
 * pattern of issue keys. The JIRA server is what precedes "/browse/".
 */
final class IssueUrl {
	static final String PLACEHOLDER = "%BUGID%";
	private static final String DEFAULT_KEY = "[A-Z][A-Z0-9_]+-[0-9]+";

	private final String template;
	private final Pattern keyPattern;

	IssueUrl(String template, @Nullable String logRegex) {
		this.template = template;
		this.keyPattern = Pattern.compile(logRegex != null ? logRegex : DEFAULT_KEY);
	}

	Pattern getKeyPattern() {
		return keyPattern;
	}

	/**
	 * E.g. "http://user:secret@jira.example.com" for the template above.
	 */
	String getServerUrl() {
		final String prefix = template.substring(0, template.indexOf(PLACEHOLDER));
		final int browse = prefix.indexOf("/browse/");
		return (browse >= 0 ? prefix.substring(0, browse) : prefix).replaceAll("/+$", "");
	}

	@Override
	public String toString() {
		return template;
	}
}
