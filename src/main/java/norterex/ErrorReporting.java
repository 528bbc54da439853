package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes uncaught exceptions as bug reports into the "bugs" folder of the settings directory and
 * passes them to the listener (null when bug reports are off).
 */
public final class ErrorReporting {
	private static volatile Settings3 settings;

	private ErrorReporting() {
	}

	public static void init( @NotNull File settingsDir, @Nullable BugReportListener listener ) {
		final File bugsDir = new File( settingsDir, "bugs" );
		Thread.setDefaultUncaughtExceptionHandler( ( thread, exc ) -> {
			LoggerFactory.getRoot().error( "uncaught exception in " + thread.getName(), exc );
			bugsDir.mkdirs();
			final File report = new File( bugsDir, "bug-" + System.currentTimeMillis() + ".txt" );
			try( PrintStream out = new PrintStream( report ) ) {
				out.println( "Thread: " + thread.getName() + (settings != null ? ", license type: " + settings.getLicenseType() : "") );
				// The name or e-mail of Startup Information and Preferences > Bug Reports.
				out.println( "Contact: " + BugReporting.getSettings().getString( "email", "" ) );
				exc.printStackTrace( out );
			} catch( FileNotFoundException ioExc ) {
				LoggerFactory.getRoot().warn( "could not write " + report );
				return;
			}
			if( listener != null ) {
				listener.reportWritten( report );
			}
			// An exception of the UI thread (an event handler) is shown; those of other threads are only reported.
			final Display display = Display.getCurrent();
			if( display != null ) {
				display.asyncExec( () -> Dialogs.showError( AppInfo.getName(), "An internal error has occurred: " + exc, "The bug report has been written to " + report + ".", true, null ) );
			}
		} );
	}

	/** The settings that reports describe, once they are loaded. */
	public static void setSettings( @NotNull Settings3 settings ) {
		ErrorReporting.settings = settings;
	}
}
