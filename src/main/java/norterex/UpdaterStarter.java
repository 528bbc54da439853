package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Starts the updater process (unnamed.NorteRexUpdater) with the same Java and class path.
 */
public final class UpdaterStarter {
	private static volatile String mainClass = "unnamed.NorteRexUpdater";

	private UpdaterStarter() {
	}

	/** Remembers the updater's main class in package unnamed for later launches. */
	public static void start( @NotNull AppInfo2 appInfo, @NotNull Logger2 logger, @NotNull String updaterClassName ) {
		mainClass = "unnamed." + updaterClassName;
		logger.info( "updater for " + appInfo.getVersionString() + ": " + mainClass );
	}

	/** Launches the updater for the given update directory; false if the process cannot start. */
	public static boolean launch( @NotNull File updateDirectory, @NotNull Logger2 logger ) {
		final String java = new File( System.getProperty( "java.home" ), "bin/java" ).getPath();
		try {
			new ProcessBuilder( java, "-cp", System.getProperty( "java.class.path" ), mainClass, updateDirectory.getAbsolutePath() ).inheritIO().start();
			return true;
		} catch( IOException exc ) {
			logger.warn( "could not start updater", exc );
			return false;
		}
	}
}
