/*
 * Adapts runnableQueue to the Executor interface by handing each submitted command to its schedule
 * method; Dispatcher.dispatch stores an instance as its executor.
 */
package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Runs dispatched work on the background queue.
 */
public final class DispatchTask implements Executor {
	private final GitSettings runnableQueue;

	public DispatchTask( @NotNull GitSettings runnableQueue ) {
		this.runnableQueue = runnableQueue;
	}

	@Override
	public void execute( @NotNull Runnable command ) {
		runnableQueue.schedule( command );
	}
}
