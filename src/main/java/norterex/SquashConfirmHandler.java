/*
 * Confirmation callback for MoveSquashTask that runs the task's onConfirm action once the dialog
 * is confirmed.
 */
package norterex;

class SquashConfirmHandler extends AbstractCallback {
	final MoveSquashTask task;

	SquashConfirmHandler(MoveSquashTask moveSquashTask) {
		this.task = moveSquashTask;
	}

	@Override
	protected void confirm() {
		this.task.onConfirm.run();
	}
}
