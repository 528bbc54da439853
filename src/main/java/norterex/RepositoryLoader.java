/*
 * Starts the background fetch over the registry's repositories with the fetch settings and the
 * refresh runnable, then schedules that same refresh on the given queue, in that order; the other
 * arguments take no part.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Starts the background fetch and refreshes the main window.
 */
final class RepositoryLoader {
	/**
	 * Only the static method is used; no instance is made.
	 */
	private RepositoryLoader() {
	}

	static void load( @NotNull RepositoryRegistry registry, @NotNull List<File> openRepositories, @NotNull BackgroundFetchSettings backgroundFetchSettings, @NotNull SettingsContext.XmlStore loadSettings, @NotNull RepoMonitor repoMonitor, @NotNull SvnTarget svnTarget, @NotNull Runnable refresh, @NotNull NoticeCenter noticeCenter, @NotNull GitSettings runnableQueue ) {
		BackgroundServices.startFetch( registry, backgroundFetchSettings, refresh );
		runnableQueue.schedule( refresh );
	}
}
