/*
 * Toggles whether behind commits that are not incoming are shown. It stores the inverse of the
 * current setting in preferences, then refreshes the view with a null commit.
 */
package norterex;

class ShowBehindAction extends ActionBase {
	final JournalView owner;

	ShowBehindAction(JournalView journal, String s) {
		super(s);
		this.owner = journal;
	}

	@Override
	protected void onAction() {
		final boolean newShow = !this.owner.isShowBehindNotIncomingCommits();
		this.owner.preferences.putBoolean("journal.graph.showBehindNotIncomingCommits", newShow);
		this.owner.refresh((Commit)null, true);
	}
}
