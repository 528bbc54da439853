package norterex;

class AuxBranchSelectedHandler extends BackgroundTask
{
	final BranchPicker dialog;
   final AuxBranchChooser chooser;

   AuxBranchSelectedHandler(AuxBranchChooser chooser, BranchPicker dialog)
	{
      this.chooser = chooser;
		this.dialog = dialog;
	}

	@Override
	protected void onBranchSelected()
	{
		// Stores the choice and triggers a refresh of the journal.
		this.chooser.journalView.setParentCommit(this.dialog.getSelected());
	}

}
