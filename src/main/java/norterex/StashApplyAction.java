/*
 * Action that applies a stash to the selected repository. It is enabled when a repository node
 * exists, stashes exist and fewer than two stash tags are selected. It is visible unless the
 * selection is bare with no tags. Running it applies the selected stash, or the top stash when
 * none is selected, after a confirmation. Its menu lists each stash as an item that calls back
 * into applyStash.
 */
package norterex;

import com.miratra.common.gui.MenuProvider;

public final class StashApplyAction extends BaseAction<CurrentEntryProvider> {
	private final StashOptions options;

	public StashApplyAction(CurrentEntryProvider provider, StashOptions options, ActionContext context) {
		super(provider, context);
		this.options = options;
		update();
	}

	@Override
	public MenuProvider createMenu() {
		return new StashApplyMenu(this);
	}

	protected boolean isEnabled(CurrentEntryProvider provider) {
		if (provider == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (provider.getRepoNode() == null) return false;
		// With zero tags the top stash is used and with one that tag is used; two or more would
		// make the target ambiguous.
		return provider.getStashes().hasStashes() && provider.getState().getTags().size() < 2;
	}

	protected boolean isVisible(CurrentEntryProvider provider) {
		if (provider == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		SelectionState state = provider.getState();
		return !state.isBare() || state.hasTags();
	}

	protected void performAction(CurrentEntryProvider provider) {
		if (provider == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		StashEntry stash = provider.getState().getTag();
		RepoNode repoNode;
		// Without a selected stash the latest one is applied.
		if (stash == null) {
			stash = provider.getStashes().getTop();
			repoNode = Assertions.notNull(provider.getRepoNode());
			applyStash(stash, true, repoNode);
		} else {
			repoNode = Assertions.notNull(provider.getRepoNode());
			applyStash(stash, false, repoNode);
		}
	}

	/**
	 * unambiguousStash is true when the top stash is applied by default and false when a specific
	 * entry was chosen; StashOperations.apply receives it together with the shared options.
	 */
	void applyStash(StashEntry stashEntry, boolean unambiguousStash, RepoNode repoNode) {
		Commit commit = stashEntry.getCommitId();
		EdtContext edtContext = context.getEdtContext();
		// A declined confirmation returns without applying anything.
		if (!StashOperations.confirm(repoNode, StashLabels.getApplyName(), edtContext))
			return;
		StashOperations.apply(commit, repoNode, unambiguousStash, options, context.getCommandRunner(), edtContext);
	}
}
