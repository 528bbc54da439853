/*
 * Forwards each reported commit to the wrapped listener, then drops it from the shared set of
 * pending roots that LogPauseFilter checks before pausing.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class RootReportingCallback implements CommitWalkListener {
    final CommitWalkListener delegate;
    final Set pendingRoots;
    final LogRootTracker owner;

    RootReportingCallback( LogRootTracker owner , CommitWalkListener delegate, Set pendingRoots) {
        this.owner = owner;
        this.delegate = delegate;
        this.pendingRoots = pendingRoots;
    }

    @Override
    public void report(@NotNull CommitInfo commit, CommitEntry entry) throws CancelledException {
        // Forwarding happens before the removal and outside the tracker lock.
        this.delegate.report(commit, entry);
        // This takes the tracker lock, as LogPauseFilter does when it reads this set.
        synchronized(owner) {
            Commit commitId = commit.getCommitId();
            if (pendingRoots.remove( commitId )) {
                LogRootTracker.log.debug("Root " + commitId + " has been reported.");
            }

        }
    }
}
