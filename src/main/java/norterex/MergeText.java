/*
 * Fixed English strings for the merge command, its dialog choices and the abort actions. menuLabel
 * passes name() through StatusText.toMenuLabel and toolbarLabel returns name() bare; the get*
 * methods at the bottom only forward to the named methods.
 */
package norterex;

public class MergeText {

	public MergeText() {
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
		return "Merge";
	}

	public static String dialogTitle() {
		return "Merge";
	}

	public static String fastForwardLabel() {
		return "Fast-Forward";
	}


	public static String mergeToWorkingTreeLabel() {
		return "Merge to Working Tree";
	}

	public static String createMergeCommitLabel() {
		return "Create Merge-Commit";
	}

	public static String notPushedWarning() {
		final String res;

		res = "At least one of the selected commits has not been pushed yet," +
		      " hence cherry-pick is only local and won't be translated to SVN (mergeinfo).";
		return res;
	}

	/**
	 * Returns the dialog title, so the button and the title always read the same.
	 */
	public static String mergeButtonLabel() {
		return dialogTitle();
	}

	public static String selectBranchMessage() {
		final String res;

		res = "Select the branch or commit to merge and how they should be merged into the Working Tree.";
		return res;
	}

	/**
	 * The name is inserted as given; a null name becomes the text "null" through string
	 * concatenation, giving "How to merge from null?".
	 */
	public static String howToMergeFrom(String name) {
		return "How to merge from " + name + "?";
	}

	/**
	 * abortMenuLabel and abortToolbarLabel both return this bare text; unlike menuLabel it is not
	 * passed through StatusText.toMenuLabel.
	 */
	public static String abortLabel() {
		return "Abort";
	}

	public static String abortMenuLabel() {
		return abortLabel();
	}

	public static String abortDescription() {
		return "Abort the current merging or rebasing state.";
	}

	public static String abortToolbarLabel() {
		return abortLabel();
	}

	public static String abortRebaseLabel() {
		return "Abort Rebase";
	}

	public static String abortMergeLabel() {
		return "Abort Merge";
	}

	public static String abortCherryPickLabel() {
		return "Abort Cherry-Pick";
	}

	public static String getLabel() {
		return menuLabel();
	}

	public static String getName() {
		return toolbarLabel();
	}

	public static String getDescription() {
		return description();
	}

	public static String getLocalOnlyWarning() {
		return notPushedWarning();
	}

	public static String getAbortLabel() {
		return abortMenuLabel();
	}

	public static String getAbortName() {
		return abortToolbarLabel();
	}

	public static String getAbortDescription() {
		return abortDescription();
	}

	/**
	 * getAbortLabel, getAbortName and getAbortTitle all end at abortLabel's single "Abort", apart
	 * from the rebase, merge and cherry-pick variants.
	 */
	public static String getAbortTitle() {
		return abortLabel();
	}

	public static String getAbortRebaseName() {
		return abortRebaseLabel();
	}

	public static String getAbortMergeName() {
		return abortMergeLabel();
	}

	public static String getAbortCherryPickName() {
		return abortCherryPickLabel();
	}
}
