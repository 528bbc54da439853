package norterex;

/** The remembered choices of the Changes view: which sides it compares and whether whitespace is ignored. */
public final class ChangesViewState {
	private ConflictSide mode = ConflictSide.INDEX_WORKING_TREE;
	private boolean ignoreWhitespace;

	public ConflictSide getMode() {
		return mode;
	}

	public void setMode(ConflictSide mode) {
		this.mode = mode;
	}

	public boolean isIgnoreWhitespace() {
		return ignoreWhitespace;
	}

	public void setIgnoreWhitespace(boolean ignoreWhitespace) {
		this.ignoreWhitespace = ignoreWhitespace;
	}
}
