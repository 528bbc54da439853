/*
 * When run, passes the action's owner and the task's selection to UnstageHost.unstage.
 */
package norterex;

class UnstageCallback extends AbstractCallback {
	final UnstageTask task;
	final UnstageAction action;

	UnstageCallback(UnstageAction action, UnstageTask task) {
		this.action = action;
		this.task = task;
	}

	@Override
	protected void run() {
		UnstageHost.unstage(action.owner, task.getSelection());
	}
}
