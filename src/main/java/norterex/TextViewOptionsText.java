package norterex;

/** Labels of the text view options. */
public final class TextViewOptionsText {
	private TextViewOptionsText() {
	}

	public static String getWhitespaceLabel() {
		return "Show Whitespace";
	}

	public static String getInlineChangesLabel() {
		return "Show Inline Changes";
	}
}
