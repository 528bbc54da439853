/*
 * Toggles ref display in the graph. It saves the new value to preferences, applies it to the graph
 * and redraws it, then sets the action's checked mark from the graph's state.
 */
package norterex;

class ShowRefsAction extends ActionBase {
	final JournalView owner;

	ShowRefsAction(JournalView journal, String s) {
		super(s);
		this.owner = journal;
	}

	@Override
	protected void onAction() {
		final boolean newShow = !this.owner.graph.isShowRefs();
		this.owner.preferences.putBoolean("journal.graph.showRefs", newShow);
		this.owner.graph.setShowRefs(newShow);
		this.owner.graph.refresh();
		this.setChecked(this.owner.graph.isShowRefs());
	}
}
