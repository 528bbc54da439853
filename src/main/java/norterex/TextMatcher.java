package norterex;

/**
 * A compiled search filter: tells whether a text (a ref name, a line, a path, ...) matches.
 */
public interface TextMatcher {
	boolean matches(String text);
}
