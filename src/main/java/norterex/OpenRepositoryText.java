package norterex;

/** Label of the Open Repository action. */
public final class OpenRepositoryText {
	private OpenRepositoryText() {
	}

	public static String getLabel() {
		return Images.withEllipsis("Open Repository");
	}
}
