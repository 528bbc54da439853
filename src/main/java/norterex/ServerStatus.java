/*
 * Shows one error dialog, titled and worded with the application name, saying the command server
 * could not start. It passes false and the GUI thread's notifier factory.
 */
package norterex;

import com.miratra.q.gui.GuiThread;

/**
 * Reports that the command server could not be started.
 */
public final class ServerStatus {
	private ServerStatus() {
	}

	public static void report() {
		Dialogs.showError( AppInfo.getName(), "Could not start the command server.", AppInfo.getName() + " needs a local port to receive requests from other " + AppInfo.getName() + " processes. Please check your firewall settings and restart.", false, GuiThread.getInstance().getNotifierFactory() );
	}
}
