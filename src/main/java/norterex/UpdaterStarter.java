package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

	/** Launches the updater for the given update directory, with this process's norterex.* settings and temp folder (lock and log); false if it cannot start. */
	public static boolean launch( @NotNull File updateDirectory, @NotNull Logger2 logger ) {
		final List<String> command = new ArrayList<>( List.of( new File( System.getProperty( "java.home" ), "bin/java" ).getPath(), "-cp", System.getProperty( "java.class.path" ) ) );
		System.getProperties().stringPropertyNames().stream().filter( name -> name.startsWith( Settings2.PREFIX ) || name.equals( "java.io.tmpdir" ) ).forEach( name -> command.add( "-D" + name + "=" + System.getProperty( name ) ) );
		command.addAll( List.of( mainClass, updateDirectory.getAbsolutePath() ) );
		try {
			new ProcessBuilder( command ).inheritIO().start();
			return true;
		} catch( IOException exc ) {
			logger.warn( "could not start updater", exc );
			return false;
		}
	}
}
