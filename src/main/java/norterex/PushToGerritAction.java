/*
 * Action that pushes the selected local branch to Gerrit for review. Visibility needs a branch
 * entry with a review target, and enablement also needs a selected local branch; both checks go to
 * GerritPushHelper. Running it starts a GerritPushTask for the selected branch, which calls the
 * helper's push.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class PushToGerritAction extends BaseAction<CurrentEntryProvider> {

	private final PushContext provider;
	final GerritPushHelper checker;

	public PushToGerritAction(@NotNull CurrentEntryProvider entryProvider, @NotNull PushContext provider, @NotNull ActionContext context) {
		super(entryProvider, context);

		this.provider = provider;
		this.checker = new GerritPushHelper(context);

		setActionId(ActionIds.PUSH_TO_GERRIT);
		setImage(Images.get("Push to Gerrit"));
		setDescription("Push to Gerrit for review.");

		// Called after checker is assigned, because isEnabled and isVisible both depend on it.
		updateState();
	}

	@Override
	protected boolean isEnabled(@NotNull CurrentEntryProvider entryProvider) {
		return checker.canPushBranch(entryProvider.getBranchEntry(), entryProvider.getSelection());
	}

	@Override
	protected boolean isVisible(@NotNull CurrentEntryProvider entryProvider) {
		return checker.hasReviewTarget(entryProvider.getBranchEntry());
	}

	@Override
	protected void performAction(@NotNull CurrentEntryProvider entryProvider) {
		SelectionState selection = entryProvider.getSelection();

		// Enablement requires a selected item, and notNull asserts that one is present here.
		BranchItem item = Assertions.notNull(selection.getItem());
		final Branch branch = item.getBranch();

		new GerritPushTask(this, entryProvider.getSelectedItems(), entryProvider, actionContext, provider, this, entryProvider, branch).start();
	}
}
