package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Process-wide names taken from the application info; must run before the display is created.
 */
public final class ApplicationSetup {
	private ApplicationSetup() {
	}

	public static void apply( @NotNull AppInfo2 appInfo ) {
		Display.setAppName( AppInfo.getName() );
		Display.setAppVersion( appInfo.getVersionString() );
	}
}
