package norterex;

/** Label of the Abort action, which ends a merge, rebase or cherry-pick in progress. */
public final class AbortText {
	private AbortText() {
	}

	public static String getLabel() {
		return Images.withEllipsis("Abort");
	}
}
