package norterex;

/** Labels of the selection actions. */
public final class SelectionText {
	private SelectionText() {
	}

	public static String getSelectAllLabel() {
		return "Select All";
	}

	public static String getDeselectAllLabel() {
		return "Deselect All";
	}
}
