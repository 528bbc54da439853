package norterex;

/** How the lines of two sides are compared. */
public final class DiffOptions {
	private boolean ignoreWhitespace;

	public boolean isIgnoreWhitespace() {
		return ignoreWhitespace;
	}

	public void setIgnoreWhitespace(boolean ignoreWhitespace) {
		this.ignoreWhitespace = ignoreWhitespace;
	}
}
