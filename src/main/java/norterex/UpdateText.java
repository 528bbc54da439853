package norterex;

/** Label of the Check for Updates action. */
public final class UpdateText {
	private UpdateText() {
	}

	public static String getLabel() {
		return Images.withEllipsis("Check for Updates");
	}
}
