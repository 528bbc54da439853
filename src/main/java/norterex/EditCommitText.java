package norterex;

/** Label of the Edit Commit action. */
public final class EditCommitText {
	private EditCommitText() {
	}

	public static String getLabel() {
		return Images.withEllipsis("Edit Last Commit Message");
	}
}
