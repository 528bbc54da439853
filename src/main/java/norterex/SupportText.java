package norterex;

/** Label of the Get Help action. */
public final class SupportText {
	private SupportText() {
	}

	public static String getLabel() {
		return Images.withEllipsis("Get Help");
	}
}
