/*
 * Answers the command server's "command" requests by building a startup request from them and
 * scheduling the project opener on the background queue, so "ok" is replied before the project
 * opens.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * "command target path anchor": any startup request, performed by the project opener from the
 * background queue.
 */
public final class CommandHandlerInit implements CommandServer.Handler {
	private final MainWindow.Projects projectOpener;
	private final GitSettings runnableQueue;

	public CommandHandlerInit( @NotNull MainWindow.Projects projectOpener, @NotNull GitSettings runnableQueue ) {
		this.projectOpener = projectOpener;
		this.runnableQueue = runnableQueue;
	}

	@Override
	public String handle( @NotNull String command, @NotNull String[] args ) {
		// Null lets the server ask its next handler; fewer than two arguments means no target and
		// path.
		if( !"command".equals( command ) || args.length < 2 ) {
			return null;
		}
		final StartupRequest request = new StartupRequest( StartupTarget.valueOf( args[0] ), args[1], args.length > 2 && !args[2].isEmpty() ? args[2] : null );
		runnableQueue.schedule( () -> projectOpener.performCommand( args[1], request, null ) );
		return "ok";
	}
}
