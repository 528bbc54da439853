package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Puts the repositories that were open at the last exit under the file monitor, so their changes
 * reach the repository monitor.
 */
final class RepositoryOpenHelper {
	private RepositoryOpenHelper() {
	}

	static void open( @NotNull RepositoryRegistry registry, @NotNull List<File> openRepositories, @NotNull BackgroundFetchSettings backgroundFetchSettings, @NotNull RepoMonitor repoMonitor, @NotNull NoticeCenter noticeCenter, @NotNull TriggerService triggerService, @NotNull SvnTarget svnTarget, @NotNull RepositoryEnvironment environment, @NotNull GitSettings runnableQueue ) {
		final Logger2 logger = LoggerFactory.get( "norterex.repositories" );
		runnableQueue.schedule( () -> {
			for( File dir : openRepositories ) {
				if( !dir.isDirectory() ) {
					logger.warn( "repository " + dir + " does not exist any more" );
					continue;
				}
				// Registered as favorites, the background fetch includes them.
				registry.register( dir, false, null );
				try {
					triggerService.watch( dir, () -> repoMonitor.refresh( dir ) );
				} catch( IOException exc ) {
					logger.warn( "could not monitor " + dir + ": " + exc.getMessage() );
				}
			}
		} );
	}
}
