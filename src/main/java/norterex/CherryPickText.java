/*
 * Fixed English strings for the cherry-pick command, its dialog buttons and its warnings. The
 * labels that belong together are derived rather than repeated: menuLabel passes name() through
 * StatusText.toMenuLabel and toolbarLabel returns name() unchanged. The get* methods at the bottom
 * only forward to the named methods, so each text is defined once.
 */
package norterex;

public class CherryPickText {

	public CherryPickText() {
		super();
	}

	public static String menuLabel() {
		return StatusText.toMenuLabel(name());
	}

	public static String toolbarLabel() {
		return name();
	}

	public static String description() {
		return "Merge changes from other branches.";
	}

	public static String name() {
		return "Cherry-Pick";
	}

	public static String dialogTitle() {
		return "Cherry-Pick";
	}

	public static String commitButtonLabel() {
		return "Cherry-Pick & Commit";
	}

	public static String applyButtonLabel() {
		return "Cherry-Pick";
	}

	public static String selectCommitsMessage() {
		return "Select the individual commits which you want to cherry-pick.";
	}

	public static String selectMergeParentMessage() {
		return "Select the merge commit's parent to determine the branch for which the changes should be cherry-picked to the Working Tree.";
	}

	public static String notPushedWarning() {
		return "At least one of the selected commits has not been pushed yet, hence cherry-pick is only local and won't be translated to SVN (mergeinfo).";
	}

	public static String commandName() {
		return "Cherry-Pick";
	}

	public static String appendSourceShaLabel() {
		return "Append source SHA to commit message";
	}

	/**
	 * getLabel yields the menu form and getName the plain toolbar form; they differ only by what
	 * StatusText.toMenuLabel adds.
	 */
	public static String getLabel() {
		return menuLabel();
	}

	public static String getName() {
		return toolbarLabel();
	}

	public static String getDescription() {
		return description();
	}

	public static String getRawName() {
		return name();
	}

	/**
	 * getActionName maps to the apply-button text and getToolTipName to the command name, which
	 * here hold the same "Cherry-Pick" literal.
	 */
	public static String getActionName() {
		return applyButtonLabel();
	}

	public static String getToolTipName() {
		return commandName();
	}

	public static String getAppendShaLabel() {
		return appendSourceShaLabel();
	}
}
