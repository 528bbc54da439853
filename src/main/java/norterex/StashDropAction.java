/*
 * Action that drops the stashes selected as tags. It is enabled when any stash exists and uses the
 * same visibility rule as the apply action. Running it with no selection sets a prompt message.
 * Otherwise it asks for confirmation and hands every selected entry to StashOperations.drop.
 */
package norterex;

import java.util.List;

public final class StashDropAction extends BaseAction<CurrentEntryProvider> {
	public StashDropAction(CurrentEntryProvider provider, ActionContext context) {
		super(provider, context);
		if (provider == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (context == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		update();
	}

	protected boolean isEnabled(CurrentEntryProvider provider) {
		if (provider == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		return provider.getStashes().hasStashes();
	}

	protected boolean isVisible(CurrentEntryProvider provider) {
		if (provider == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		SelectionState state = provider.getState();
		return !state.isBare() || state.hasTags();
	}

	protected void performAction(CurrentEntryProvider provider) {
		if (provider == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		// Unlike applying, dropping does not fall back to the top stash, so an empty selection
		// stops here with a message.
		List<StashEntry> tags = provider.getState().getTags();
		if(tags.isEmpty()){
			provider.setMessage("Select the stash to drop.");
			return;
		}
		RepoNode repoNodeBase = Assertions.notNull(provider.getRepoNode());
		EdtContext edtContext = context.getEdtContext();
		// Declining the confirmation drops nothing.
		if(!StashOperations.confirm(repoNodeBase, StashLabels.getDropName(), edtContext))
			return;
		StashOperations.drop(tags, repoNodeBase, this.context.getCommandRunner(), edtContext);
	}
}
