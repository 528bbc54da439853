package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Removes what crashed earlier runs left in the temp folder: NorteRex temp directories untouched
 * for a day, never the current one.
 */
final class RepositoryCleanup {
	private static final long STALE_MILLIS = 24L * 60 * 60 * 1000;

	private RepositoryCleanup() {
	}

	static void clean( @NotNull RepositoryRegistry registry, @NotNull RepositoryEnvironment environment ) {
		final File current = environment.getTempDirectory();
		final File[] dirs = current.getParentFile().listFiles( ( dir, name ) -> name.startsWith( "norterex" ) && name.endsWith( "tmp" ) );
		if( dirs == null ) {
			return;
		}
		final Logger2 logger = LoggerFactory.get( "norterex.system" );
		for( File dir : dirs ) {
			if( dir.equals( current ) || !dir.isDirectory() || System.currentTimeMillis() - dir.lastModified() < STALE_MILLIS ) {
				continue;
			}
			logger.info( "removing left-over temp directory " + dir );
			if( !FileList.deleteRecursively( dir ) ) {
				logger.warn( "could not remove " + dir );
			}
		}
	}
}
