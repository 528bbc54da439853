/*
 * Toggles whether auxiliary branches use their own graph color. It flips the current state, saves
 * it, applies it to the colors and redraws the table.
 */
package norterex;

class ShowAuxRefColorAction extends ActionBase
{
	final JournalView journalView;

	ShowAuxRefColorAction(JournalView journalView, String title)
	{
		super(title);
		this.journalView = journalView;
	}

	@Override
	protected void perform()
	{
		boolean useAuxColor = !this.journalView.auxColors.isShowAux();
		this.journalView.preferences.setBoolean("journal.graph.showAuxRefWithOwnColor", useAuxColor);
		this.journalView.auxColors.setShowAux(useAuxColor);
		this.journalView.getTable().redraw();
	}

}
