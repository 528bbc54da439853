/*
 * Menu action that opens a BranchPicker over the journal view's auxiliary branches and hands the
 * choice to AuxBranchSelectedHandler. hasAuxBranches is true only while the view's auxBranches
 * list is non-empty. The lock passed in is the view's refreshGate.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AuxBranchChooser extends ChooserBase
{
	final JournalView journalView;

	AuxBranchChooser(JournalView journalView, Object lock)
	{
		super(lock);
		this.journalView = journalView;
		this.setTitle(Images.text("Other Branch"));
		this.update();
	}

	@Override
	protected boolean hasAuxBranches(@NotNull Object repoLock)
	{
		return this.journalView.auxBranches.size() > 0;
	}

	@Override
	protected void chooseAuxBranch(@NotNull Object lock)
	{
		// The picker lists auxBranches as they stand when the dialog opens. The handler reads the
		// picker's selection only when it is called back.
		BranchPicker picker = new BranchPicker(null, this.journalView.auxBranches, "Select Auxiliary Branch", "Select auxiliary branch to show", "Select which auxiliary branch should be shown in addition to the current branch.", "Auxiliary Branch", this.journalView.context);
		picker.show(new AuxBranchSelectedHandler(this, picker));
	}

}
