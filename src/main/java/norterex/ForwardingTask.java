/*
 * Runs the wrapped TaskBody when the callback fires.
 */
package norterex;

class ForwardingTask extends AbstractCallback
{
	final TaskBody task;

	ForwardingTask(TaskBody task)
	{
		this.task = task;
	}

	@Override
	protected void run()
	{
		task.run();
	}
}
