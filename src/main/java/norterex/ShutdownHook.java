/*
 * A JVM shutdown thread named "shutdown" runs the given handler first. Then, in a finally block,
 * it disposes the SVN target and closes the environment's trigger service, so this cleanup also
 * runs when the handler throws.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * At process exit: saves the main window's state, closes the SVN connections and stops the file
 * monitor.
 */
final class ShutdownHook extends Thread {
	private final Runnable shutdownHandler;
	private final SvnTarget svnTarget;
	private final RepositoryEnvironment environment;

	private ShutdownHook( @NotNull Runnable shutdownHandler, @NotNull SvnTarget svnTarget, @NotNull RepositoryEnvironment environment ) {
		super( "shutdown" );
		this.shutdownHandler = shutdownHandler;
		this.svnTarget = svnTarget;
		this.environment = environment;
	}

	static void register( @NotNull Runnable shutdownHandler, @NotNull RepositoryRegistry registry, @NotNull SvnTarget svnTarget, @NotNull NoticeCenter noticeCenter, @NotNull RepositoryEnvironment environment, @NotNull GitSettings runnableQueue ) {
		// Each call adds a new hook, so calling register twice would run the handler and the
		// cleanup twice at exit.
		Runtime.getRuntime().addShutdownHook( new ShutdownHook( shutdownHandler, svnTarget, environment ) );
	}

	@Override
	public void run() {
		try {
			shutdownHandler.run();
		} finally {
			svnTarget.dispose();
			try {
				// An IOException from close is swallowed because the process is exiting anyway.
				environment.getTriggerService().close();
			} catch( IOException exc ) {
				// exiting anyway
			}
		}
	}
}
