/*
 * Registers a RepositoryRefresh listener so that, after each flush, every flushed root that is no
 * longer an existing directory is passed to the repository monitor's refresh.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A refreshed repository that went away reaches the repository monitor.
 */
final class RepositoryOpenHelper {
	private RepositoryOpenHelper() {
	}

	static void open( @NotNull RepositoryRegistry registry, @NotNull List<File> openRepositories, @NotNull BackgroundFetchSettings backgroundFetchSettings, @NotNull RepoMonitor repoMonitor, @NotNull NoticeCenter noticeCenter, @NotNull TriggerService triggerService, @NotNull SvnTarget svnTarget, @NotNull RepositoryEnvironment environment, @NotNull GitSettings runnableQueue ) {
		// The listener goes into a static list and no reference is kept to remove it, so each call
		// of open adds one more and a gone root reaches the monitor once per call.
		RepositoryRefresh.addListener( ( dir, scopes ) -> {
			if( !dir.isDirectory() ) {
				repoMonitor.refresh( dir );
			}
		} );
	}
}
