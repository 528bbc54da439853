package norterex;

/** Label of the Add Repository action. */
public final class AddRepositoryText {
	private AddRepositoryText() {
	}

	public static String getLabel() {
		return Images.withEllipsis("Add or Create");
	}
}
