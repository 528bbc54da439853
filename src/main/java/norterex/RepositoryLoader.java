package norterex;

import java.io.File;
import java.util.List;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Reads the repositories that were open at the last exit on the background queue (unless
 * loadWhenIdle is off), then refreshes the main window; starts the background fetch.
 */
final class RepositoryLoader {
	private RepositoryLoader() {
	}

	static void load( @NotNull RepositoryRegistry registry, @NotNull List<File> openRepositories, @NotNull BackgroundFetchSettings backgroundFetchSettings, @NotNull SettingsContext.XmlStore loadSettings, @NotNull RepoMonitor repoMonitor, @NotNull SvnTarget svnTarget, @NotNull Runnable refresh, @NotNull NoticeCenter noticeCenter, @NotNull GitSettings runnableQueue ) {
		BackgroundServices.startFetch( registry, backgroundFetchSettings, refresh );
		if( !loadSettings.getBoolean( "loadWhenIdle", true ) ) {
			runnableQueue.schedule( refresh );
			return;
		}
		final Logger2 logger = LoggerFactory.get( "norterex.repositories" );
		for( File dir : openRepositories ) {
			runnableQueue.schedule( () -> {
				final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir( dir );
				if( builder.getGitDir() == null ) {
					logger.warn( dir + " is no Git repository" );
					return;
				}
				try( Repository repository = builder.build() ) {
					logger.info( "loaded " + dir + " at " + repository.resolve( "HEAD" ) );
				} catch( Exception exc ) {
					logger.warn( "could not load " + dir + ": " + exc.getMessage() );
				}
			} );
		}
		runnableQueue.schedule( refresh );
	}
}
