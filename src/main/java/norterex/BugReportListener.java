package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Sends each bug report that ErrorReporting writes, from the background queue.
 */
class BugReportListener {
	private final GitSettings runnableQueue;

	final NorteRexMain owner;

	BugReportListener( NorteRexMain owner, GitSettings runnableQueue ) {
		this.owner = owner;
		this.runnableQueue = runnableQueue;
	}

	void reportWritten( @NotNull File report ) {
		runnableQueue.schedule( () -> BugReporter.send( report ) );
	}
}
