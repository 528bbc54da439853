package norterex;

/** Labels of the editor view options. */
public final class EditorOptionsText {
	private EditorOptionsText() {
	}

	public static String getWrapLinesLabel() {
		return "Wrap Lines";
	}

	public static String getLineNumbersLabel() {
		return "Show Line Numbers";
	}
}
