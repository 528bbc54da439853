/*
 * Two-way callback for the dialog about an unshelve in progress. Yes continues it with a
 * ContinueUnshelveOperation and No aborts it with an UnshelveCurrentOperation, both for the same
 * key on the controller's executor.
 */
package norterex;

final class ContinueOrAbortUnshelveAction extends ChoiceCallback {
	//
	// Construction
	//

	ContinueOrAbortUnshelveAction(ShelveController controller, ContentKey key) {
		context = controller;
		shelve = key;
	}

	//
	// Callbacks
	//

	@Override
	protected void onYes() {
		// Continue last unshelve
		context.getExecutor().execute(new ContinueUnshelveOperation(shelve), new TaskTitle("Unshelve"));
	}

	@Override
	protected void onNo() {
		// Abort current unshelve
		context.getExecutor().execute(new UnshelveCurrentOperation(shelve), new TaskTitle("Unshelve"));
	}

	//
	// Members
	//

	final ShelveController context;
	final ContentKey shelve;

}
