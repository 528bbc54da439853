/*
 * Runs a DropShelvesOperation for the entry and the collected shelve names once ShelveDropAction's
 * warning dialog is confirmed, using that action's controller's executor.
 */
package norterex;

import java.util.List;

class DropShelveConfirmation extends AbstractCallback {
	DropShelveConfirmation(ShelveDropAction action, CachedFileEntry entry, List names) {
		owner = action;
		context = entry;
		shelveNames = names;
	}

	@Override
	protected void onConfirm() {
		owner.controller.getExecutor().execute(new DropShelvesOperation(context, shelveNames), new TaskTitle("Drop Shelve"));
	}

	final CachedFileEntry context;
	final List shelveNames;
	final ShelveDropAction owner;

}
