/*
 * Borrows a session for the directory from the cache, reads the current branch and its
 * ahead/behind counts against its tracking branch with JGit, and passes them to the monitor. The
 * session is released in finally, so also after a cancel or a failure.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.lib.BranchTrackingStatus;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/** Tells the monitor a repository's branch and ahead/behind counts, e.g. after a fetch. */
public final class RepositoryDetailsReporter {
	private RepositoryDetailsReporter() {
	}

	public static void report(@NotNull File directory, @NotNull ResourceCache cache, @NotNull StatusMonitor monitor, @NotNull CancelCheck cancel) throws OperationException {
		GraphRequest session = cache.getSession(() -> directory);
		try {
			if (cancel.isCancelled()) {
				return;
			}
			Repository repo = session.getRepository().getJGitRepository();
			String branch = repo.getBranch();
			// Without a branch or a tracking configuration both counts are reported as 0.
			BranchTrackingStatus status = branch != null ? BranchTrackingStatus.of(repo, branch) : null;
			monitor.updateDetails(directory, branch, status != null ? status.getAheadCount() : 0, status != null ? status.getBehindCount() : 0);
		} catch (IOException e) {
			throw new OperationException(e);
		} finally {
			cache.releaseSession(session);
		}
	}
}
