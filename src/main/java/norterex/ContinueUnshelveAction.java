/*
 * Single-choice callback that, on confirm, runs a ContinueUnshelveOperation for the key on the
 * controller's executor; UnshelveAction shows it when only continuing is offered.
 */
package norterex;

final class ContinueUnshelveAction extends AbstractCallback {
	ContinueUnshelveAction(ShelveController controller, ContentKey key) {
		context = controller;
		shelve = key;
	}

	@Override
	protected void onConfirm() {
		// Continue last unshelve
		context.getExecutor().execute(new ContinueUnshelveOperation(shelve), new TaskTitle("Unshelve"));
	}

	//
	// Members
	//

	final ShelveController context;
	final ContentKey shelve;

}
