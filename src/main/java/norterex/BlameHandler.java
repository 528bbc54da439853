/*
 * Answers the command-server command "blame" by scheduling an open of the named file's blame
 * through the project opener, with an optional anchor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * "blame file[:line] anchor": opens a blame, from the background queue.
 */
public final class BlameHandler implements CommandServer.Handler {
	private final MainWindow.Projects projectOpener;
	private final GitSettings runnableQueue;

	public BlameHandler( @NotNull MainWindow.Projects projectOpener, @NotNull GitSettings runnableQueue ) {
		this.projectOpener = projectOpener;
		this.runnableQueue = runnableQueue;
	}

	@Override
	public String handle( @NotNull String command, @NotNull String[] args ) {
		// Any other command, or a missing or empty first argument, returns null so the command
		// stays unhandled here.
		if( !StartupTarget.blame.name().equals( command ) || args.length == 0 || args[0].isEmpty() ) {
			return null;
		}
		// A missing or empty second argument becomes a null anchor.
		final StartupRequest request = new StartupRequest( StartupTarget.blame, args[0], args.length > 1 && !args[1].isEmpty() ? args[1] : null );
		runnableQueue.schedule( () -> projectOpener.performCommand( args[0], request, null ) );
		return "ok";
	}
}
