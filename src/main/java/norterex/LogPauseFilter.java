/*
 * Decides for each entry whether the log walk goes on, and records a pause in a one-element array
 * shared with its creator.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class LogPauseFilter implements EntryFilter {
    final Set pendingRoots;
    final boolean[] paused;
    final CommitIndex index;
    final LogRootTracker owner;

    LogPauseFilter(LogRootTracker owner, Set pendingRoots, boolean[] paused, CommitIndex index) {
        this.owner = owner;
        this.pendingRoots = pendingRoots;
        this.paused = paused;
        this.index = index;
    }

    @Override
    public boolean accept(@NotNull CommitEntry entry, @NotNull JGitRepository repo) throws CancelledException {
        boolean noRootsReported = false;
        // This is the same lock RootReportingCallback takes when it removes reported roots from
        // this set.
        synchronized (this.owner) {
            if (this.pendingRoots.size() > 0) {
                noRootsReported = true;
            }
        }

        // The walk pauses only when the index rejects the entry and no roots are still pending.
        this.paused[0] = !this.index.accept(entry, repo) && !noRootsReported;
        if (this.paused[0]) {
            LogRootTracker.log.debug("Pausing log.");
        }

        return !this.paused[0];
    }
}
