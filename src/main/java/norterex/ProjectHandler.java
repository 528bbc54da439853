package norterex;

import com.miratra.q.gui.GuiThread;

import org.jetbrains.annotations.NotNull;

/**
 * "project path": opens the path or URL in the main window (an empty path only activates it).
 */
public final class ProjectHandler implements CommandServer.Handler {
	private final MainWindow.Projects projects;

	public ProjectHandler( @NotNull MainWindow.Projects projects ) {
		this.projects = projects;
	}

	@Override
	public String handle( @NotNull String command, @NotNull String[] args ) {
		if( !StartupTarget.project.name().equals( command ) ) {
			return null;
		}
		final String path = args.length > 0 && !args[0].isEmpty() ? args[0] : null;
		GuiThread.asyncExec( () -> projects.open( path ) );
		return "ok";
	}
}
