package norterex;

/**
 * Menu entries that startup inserts into the user's menu layout.
 */
public final class MenuActions {
	/** The DeepGit entry follows this one. */
	public static final String PRECEDING_ACTION = "log";
	public static final String DEEPGIT_ACTION = "deepgit";

	private MenuActions() {
	}
}
