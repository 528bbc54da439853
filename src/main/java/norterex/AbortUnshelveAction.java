/*
 * Confirmation callback that, once confirmed, runs an UnshelveCurrentOperation for the given key
 * on the controller's executor under the task title Unshelve. UnshelveAction uses it when only
 * aborting is offered.
 */
package norterex;

final class AbortUnshelveAction extends AbstractCallback {
	//
	// Construction
	//

	AbortUnshelveAction(ShelveController controller, ContentKey key) {
		context = controller;
		shelve = key;
	}

	//
	// Callbacks
	//

	@Override
	protected void onConfirm() {
		context.getExecutor().execute(new UnshelveCurrentOperation(shelve), new TaskTitle("Unshelve"));
	}

	//
	// Members
	//

	final ShelveController context;
	final ContentKey shelve;

}
