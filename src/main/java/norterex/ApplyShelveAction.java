/*
 * Answers the apply-shelve dialog shown by UnshelveAction.applyShelve by running a ShelveOperation
 * for the chosen shelve on the owner's executor.
 */
package norterex;

class ApplyShelveAction extends ChoiceCallback {
	//
	// Construction
	//

	ApplyShelveAction(UnshelveAction action, String s, CachedFileEntry entry) {
		owner = action;
		shelveName = s;
		context = entry;
	}

	//
	// Callbacks
	//

	@Override
	protected void onYes() {
		runUnshelve(false);
	}

	@Override
	protected void onNo() {
		runUnshelve(true);
	}

	//
	// Implementation
	//

	private void runUnshelve(boolean dropAfter) {
		// Yes passes dropAfter false and No passes true; the entry's getFile method reference
		// serves as the operation's ContentKey.
		owner.context.getExecutor().execute(new ShelveOperation(shelveName, dropAfter, context::getFile), new TaskTitle("Unshelve"));
	}

	//
	// Members
	//

	final String shelveName;
	final CachedFileEntry context;
	final UnshelveAction owner;

}
