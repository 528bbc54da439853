/*
 * Base for the continue, skip and abort rebase actions: the static factories choose the subclass
 * and its texts, and the action is enabled only for a repository in the rebasing state. Performing
 * it checks the repository and the working tree, then shows a warning dialog and hands it a
 * RebaseActionTask that runs the subclass's operation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class RebasePrompt extends BaseAction {

	private final String question;
	private final String title;
	private final String buttonText;

	public static RebasePrompt createContinuePrompt(
			CurrentEntryProvider provider,
			@NotNull RebaseListener listener,
			ActionContext context) {

		return new ContinueRebasePrompt(
			"Do you want to continue the rebase?",
			RebaseText.getContinueDescription(),
			"Continue Rebase",
			provider,
			context,
			listener);
	}

	public static RebasePrompt createSkipPrompt(
			CurrentEntryProvider provider,
			@NotNull RebaseListener listener,
			ActionContext context) {

		return new SkipPatchPrompt(
			"Do you want to skip the current patch during the rebase?",
			RebaseText.getSkipDescription(),
			"Skip Patch",
			provider,
			context,
			listener);
	}

	public static RebasePrompt createAbortPrompt(
			CurrentEntryProvider provider,
			@NotNull RebaseListener listener,
			ActionContext context) {

		return new AbortRebasePrompt(
			"Do you want to abort this rebase?",
			RebaseText.getAbortDescription(),
			"Abort Rebase",
			provider,
			context,
			listener);
	}

	RebasePrompt(
			String questionText,
			String titleText,
			String buttonText,
			CurrentEntryProvider provider,
			ActionContext context) {

		super(provider, context);

		this.question = questionText;
		this.title = titleText;
		this.buttonText = buttonText;

		// updateState runs last, once the question, title and button text are assigned.
		updateState();
	}

	protected boolean isApplicable(@NotNull CurrentEntryProvider provider) {
		RepoNode node = provider.getCurrentNode();
		// No current node, or a node in any state other than REBASING, disables the action.
		if (node == null) {
			return false;
		}
		return node.getState() == RepoState.REBASING;
	}

	protected void executePrompt(@NotNull CurrentEntryProvider provider) {

		// notNull relies on the current node existing, which isApplicable requires; either failed
		// check ends the action before a dialog appears.
		RepoNode node = Assertions.notNull(provider.getCurrentNode());
		EdtContext edtContext = context.getEdtContext();
		if (!checkRepository(node, RebaseText.getName(), edtContext)) {
			return;
		}
		// The node is cast to BranchEntry for the working-tree check, so nodes reaching here must
		// be of that type.
		if (!BaseAction.checkWorkingTree((BranchEntry) node, RebaseText.getName(), edtContext)) {
			return;
		}

		new WarningDialog(RebaseText.getName(),
				question, title, buttonText, false, null, edtContext).show(
					new RebaseActionTask(this, node));
	}

	@Override
	protected boolean isEnabled(@NotNull SelectionProvider provider) {
		return isApplicable((CurrentEntryProvider) provider);
	}

	@Override
	protected void perform(@NotNull Object provider) {
		executePrompt((CurrentEntryProvider) provider);
	}

	/**
	 * Each subclass returns its own operation for the node, built with the listener it stores.
	 */
	protected abstract RebaseOperation createOperation(RepoNode node);
}
