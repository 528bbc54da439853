/*
 * Answers the command server's "activate" command by bringing the main window forward on the GUI
 * thread and replying "ok"; any other command gets null.
 */
package norterex;

import com.miratra.q.gui.GuiThread;

import org.jetbrains.annotations.NotNull;

/**
 * "activate": brings the main window to the front.
 */
public final class WindowHandler implements CommandServer.Handler {
	private final MainWindow.Projects windows;

	public WindowHandler( @NotNull MainWindow.Projects windows ) {
		this.windows = windows;
	}

	@Override
	public String handle( @NotNull String command, @NotNull String[] args ) {
		if( !"activate".equals( command ) ) {
			return null;
		}
		// asyncExec queues the activation and returns at once, so the reply does not wait on the
		// GUI thread.
		GuiThread.asyncExec( windows::activate );
		return "ok";
	}
}
