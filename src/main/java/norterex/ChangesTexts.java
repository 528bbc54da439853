/*
 * Supplies the fixed texts of the Changes view. Each mode has a title and a subtitle naming the
 * two sides compared, a tooltip describing the title side, and a help text saying where applied
 * lines go.
 */
package norterex;

/** The texts of the Changes view's two modes. */
final class ChangesTexts {
	private ChangesTexts() {
	}

	static String indexWorkTreeTitle() {
		return "Index";
	}

	static String indexWorkTreeSubtitle() {
		return "Working Tree";
	}

	static String indexWorkTreeTooltip() {
		return "Staged content of the file";
	}

	static String indexWorkTreeHelpText() {
		return "Apply lines to the working tree to revert them there.";
	}

	/**
	 * The alternative Index/Working Tree mode compares against HEAD instead, so applied lines go
	 * to the index.
	 */
	static String indexWorkTreeAltTitle() {
		return "HEAD";
	}

	static String indexWorkTreeAltSubtitle() {
		return "Working Tree";
	}

	static String indexWorkTreeAltTooltip() {
		return "Committed content of the file";
	}

	static String indexWorkTreeAltHelpText() {
		return "Apply lines to the index to stage them.";
	}

	static String headIndexTitle() {
		return "HEAD";
	}

	static String headIndexSubtitle() {
		return "Index";
	}

	static String headIndexTooltip() {
		return "Committed content of the file";
	}

	static String headIndexHelpText() {
		return "Apply lines to the index to unstage them.";
	}
}
