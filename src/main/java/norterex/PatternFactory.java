package norterex;

import java.util.regex.Pattern;

/**
 * Builds the text matchers of the log filter: plain text or a regular expression.
 */
public final class PatternFactory {
	private final boolean regex;
	private final boolean ignoreCase;
	private final boolean find;

	private PatternFactory(boolean regex, boolean ignoreCase, boolean find) {
		this.regex = regex;
		this.ignoreCase = ignoreCase;
		this.find = find;
	}

	/** With find set, a match anywhere in the text counts, else the whole text must match. */
	public static PatternFactory forOptions(boolean regex, boolean ignoreCase, boolean find) {
		return new PatternFactory(regex, ignoreCase, find);
	}

	public TextMatcher compile(String filter) {
		Pattern pattern = Pattern.compile(regex ? filter : Pattern.quote(filter), ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
		return new TextMatcher() {
			@Override
			public boolean matches(String text) {
				return find ? pattern.matcher(text).find() : pattern.matcher(text).matches();
			}
		};
	}
}
