package norterex;

/**
 * Labels of the menus, dialogs and preference pages. An instance is handed to the Preferences
 * pages; the texts of single features extend it (e.g. UnstageTexts).
 */
public class Texts {
	public static String getFileMenuName() {
		return "Repository";
	}

	public static String getFilesPopupName() {
		return "Edit";
	}

	public static String getRefreshMenuName() {
		return "View";
	}

	public static String getCommitMenuName() {
		return "Remote";
	}

	public static String getChangeMenuName() {
		return "Local";
	}

	public static String getBranchMenuName() {
		return "Branch";
	}

	public static String getHistoryMenuName() {
		return "History";
	}

	public static String getRepositoryMenuName() {
		return "Project";
	}

	public static String getDiffMenuName() {
		return "Changes";
	}

	public static String getToolsMenuName() {
		return "Tools";
	}

	public static String getPullRequestMenuName() {
		return "Pull Request";
	}

	public static String getWindowMenuName() {
		return "Window";
	}

	public static String getHelpMenuName() {
		return "Help";
	}

	public static String getExitLabel() {
		return "Exit";
	}

	public static String exitLabel() {
		return getExitLabel();
	}

	public static String commitMenuTitle() {
		return "Edit";
	}

	public static String viewMenuTitle() {
		return "View";
	}

	public static String syncMenuTitle() {
		return "Remote";
	}

	public static String resetMenuTitle() {
		return "Local";
	}

	public static String branchMenuTitle() {
		return "Branch";
	}

	public static String compareMenuTitle() {
		return "Query";
	}

	public static String navigationMenuTitle() {
		return "Navigate";
	}

	public static String toolsMenuTitle() {
		return getToolsMenuName();
	}

	public static String pullRequestMenuTitle() {
		return getPullRequestMenuName();
	}

	public static String windowMenuTitle() {
		return getWindowMenuName();
	}

	/** The view between Files and Output in the Log window. */
	public static String fifthViewName() {
		return "Journal";
	}

	public static String getOutputDescription() {
		return "The output of the executed commands.";
	}

	/** The title of the unstage messages and dialog. */
	public static String getTitle() {
		return "Unstage";
	}

	/** The title of the unshelve dialogs. */
	public static String dialogOwner() {
		return "Unshelve";
	}

	public static String applyYesLabel() {
		return "Apply";
	}

	public static String applyNoLabel() {
		return "Apply and Drop";
	}

	public static String dropTitle() {
		return "Drop Shelve";
	}

	public static String dropMessage(int count) {
		return count == 1 ? "Do you want to drop the selected shelve?" : "Do you want to drop the " + count + " selected shelves?";
	}

	public static String dropDetail() {
		return "Dropped shelves can't be restored.";
	}

	public static String dropButtonLabel(int count) {
		return count == 1 ? "Drop Shelve" : "Drop Shelves";
	}

	public static String getPageTitle() {
		return "General";
	}

	/** Also the settings key the path is stored under. */
	public static String getFieldLabel() {
		return "Default repository directory";
	}

	public static String getPageDescription() {
		return "The directory where new repositories are created by default.";
	}

	public static String getStartupTitle() {
		return "Startup Information";
	}

	public static String getStartupMessage() {
		return "Please enter your name or e-mail address, which is sent with bug reports (crash footprints).";
	}

	/** Also the settings key the entry is stored under. */
	public static String getStartupText() {
		return "Name or e-mail address";
	}
}
