package norterex;

/** Steps for AbstractDiffPanel.navigate. */
public final class ChangeNavigation {
	/** To the next file with changes. */
	public static final int TO_FIRST_CHANGE = 1;

	private ChangeNavigation() {
	}
}
