package norterex;

/** Label of the Resolve action. */
public final class ResolveText {
	private ResolveText() {
	}

	public static String getLabel() {
		return Images.withEllipsis("Resolve");
	}
}
