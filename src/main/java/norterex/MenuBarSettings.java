package norterex;

/** The application settings the menu bar reads when it is built. */
public interface MenuBarSettings {
	/** Whether the Pull Requests menu is shown. */
	boolean isPullRequestsEnabled();
}
