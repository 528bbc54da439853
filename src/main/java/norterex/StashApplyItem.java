/*
 * Menu entry for one stash, titled by that stash. Running it applies that exact stash as a chosen
 * entry and does nothing when no repository node is available.
 */
package norterex;

class StashApplyItem extends ActionBase {
	private final StashEntry stash;
	final StashApplyAction action;

	public StashApplyItem(StashApplyAction action, StashEntry stash) {
		super(stash.getTitle());
		this.action = action;
		this.stash = stash;
	}

	@Override
	protected void run() {
		RepoNode repoNode = action.getContext().getRepoNode();
		if(repoNode == null) return;
		action.applyStash(stash, false, repoNode);
	}
}
