/*
 * Holds the journal view and the six actions of its Options menu, and contributes an "Options"
 * drop-down. AuxBranchMenuBuilder builds that drop-down from these fields. The chooser goes into
 * the auxiliary-branch submenu, and the five toggles follow as items below it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class JournalOptionsMenuContributor implements OptionsMenuContributor
{
	final JournalView journalView;
	final ActionBase auxChooser;
	final ActionBase branchLabelsToggle;
	final ActionBase auxColorToggle;
	final ActionBase incomingToggle;
	final ActionBase rewrittenBehindToggle;
	final ActionBase commonToggle;

	JournalOptionsMenuContributor(JournalView journalView, ActionBase auxChooser, ActionBase branchLabelsToggle, ActionBase auxColorToggle, ActionBase incomingToggle, ActionBase rewrittenBehindToggle, ActionBase commonToggle)
	{
		this.journalView = journalView;
		this.auxChooser = auxChooser;
		this.branchLabelsToggle = branchLabelsToggle;
		this.auxColorToggle = auxColorToggle;
		this.incomingToggle = incomingToggle;
		this.rewrittenBehindToggle = rewrittenBehindToggle;
		this.commonToggle = commonToggle;
	}

	@Override
	public void populateOptionsMenu(@NotNull MenuBuilder builder)
	{
		builder.addDropDown("Options", new AuxBranchMenuBuilder(this));
	}

}
