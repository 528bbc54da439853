/*
 * Runnable handed to startEdit that forgets the owning handler's remembered failed commit hash and
 * its pending message.
 */
package norterex;

class ClearPendingEdit implements Runnable
{
	final EditDialogAction action;

	ClearPendingEdit(EditDialogAction action)
	{
		this.action = action;
	}

	@Override
	public void run()
	{
		this.action.callback.owner.lastFailedMessage = null;
		this.action.callback.owner.pendingMessage = null;
	}
}
