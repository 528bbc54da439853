package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * "log path anchor": opens the log for the path, anchored at the commit if one is given.
 */
public final class LogHandler implements CommandServer.Handler {
	private final MainWindow.Projects projects;

	public LogHandler( @NotNull MainWindow.Projects projects ) {
		this.projects = projects;
	}

	@Override
	public String handle( @NotNull String command, @NotNull String[] args ) {
		if( !StartupTarget.log.name().equals( command ) || args.length == 0 || args[0].isEmpty() ) {
			return null;
		}
		final StartupRequest request = new StartupRequest( StartupTarget.log, args[0], args.length > 1 && !args[1].isEmpty() ? args[1] : null );
		com.miratra.q.gui.GuiThread.asyncExec( () -> projects.performCommand( args[0], request, null ) );
		return "ok";
	}
}
