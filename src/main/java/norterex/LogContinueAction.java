/*
 * Task that runs the graph model's refresh with the task's status sink and cancel check, and
 * reports success whenever refresh returns without throwing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LogContinueAction extends LogTask {

	final LogGraphModel owner;

	LogContinueAction(LogGraphModel owner, String title) {
		super(title);
		this.owner = owner;
	}

	@Override
	protected boolean runTask(@NotNull StatusSink status, @NotNull CancelCheck abort) throws OperationException {
		owner.refresh(status, abort);
		return true;
	}
}
