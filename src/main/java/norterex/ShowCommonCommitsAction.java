/*
 * Flips the show-common-commits preference, whose current value is read through the view (default
 * on), then refreshes the view.
 */
package norterex;

class ShowCommonCommitsAction extends ActionBase
{
	final JournalView journalView;

	ShowCommonCommitsAction(JournalView journalView, String title)
	{
		super(title);
		this.journalView = journalView;
	}

	@Override
	protected void perform()
	{
		boolean showCommon = !this.journalView.isShowCommonCommits();
		this.journalView.preferences.setBoolean("journal.graph.showCommonCommits", showCommon);
		this.journalView.refresh(null, true);
	}

}
