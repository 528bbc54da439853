/*
 * Callback for the auxiliary branch picker. It passes the picker's selected branch to
 * JournalView.setParentCommit, which stores it and refreshes.
 */
package norterex;

class AuxBranchSelectedHandler extends AbstractCallback
{
	final BranchPicker dialog;
   final AuxBranchChooser chooser;

   AuxBranchSelectedHandler(AuxBranchChooser chooser, BranchPicker dialog)
	{
      this.chooser = chooser;
		this.dialog = dialog;
	}

	@Override
	protected void run()
	{
		this.chooser.journalView.setParentCommit(this.dialog.getSelected());
	}

}
