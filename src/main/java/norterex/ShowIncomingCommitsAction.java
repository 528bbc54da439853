/*
 * Flips the show-incoming-commits preference and refreshes the view. The rewritten-behind toggle
 * is enabled only while incoming commits are shown, because loadCommits consults it only in that
 * case.
 */
package norterex;

class ShowIncomingCommitsAction extends ActionBase
{
	final JournalView journalView;
	final ActionBase behindToggle;

	ShowIncomingCommitsAction(JournalView journalView, String title, ActionBase behindToggle)
	{
		super(title);
		this.journalView = journalView;
		this.behindToggle = behindToggle;
	}

	@Override
	protected void perform()
	{
		boolean showIncoming = !this.journalView.isShowIncomingCommits();
		this.journalView.preferences.setBoolean("journal.graph.showIncomingCommits", showIncoming);
		this.behindToggle.setEnabled(showIncoming);
		this.journalView.refresh(null, true);
	}

}
