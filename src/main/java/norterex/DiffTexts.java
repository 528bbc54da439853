/*
 * Returns fixed English texts for the diff view's swap action and its tooltip, the whitespace
 * option and the compare title.
 */
package norterex;

/** Labels of the diff view actions. */
public final class DiffTexts {
	private DiffTexts() {
	}

	public static String getSwapLabel() {
		return "Swap Sides";
	}

	public static String getSwapTooltip() {
		return "Swap the left and right side of the comparison.";
	}

	public static String getIgnoreWhitespaceLabel() {
		return "Ignore Whitespace";
	}

	public static String getCompareTitle() {
		return "Compare";
	}
}
