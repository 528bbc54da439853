package norterex;

/** Label of the Undo Last Commit action. */
public final class UndoLastCommitText {
	private UndoLastCommitText() {
	}

	public static String getLabel() {
		return "Undo Last Commit";
	}
}
