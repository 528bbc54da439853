/*
 * Rebuilds the refreshed set of commits. It gathers tip commits under the lock, then asks
 * MergeBaseFinder for merge bases between every gathered commit (green) and the local branch tips
 * (red) outside the lock, and finally publishes loaded plus those results under the lock again.
 * pendingRefs persists between calls, so a call whose gathered set matches the previous one stops
 * before any merge-base work. loaded is filled by CachedEntryLookup.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class BranchUpdater {

    /**
     * pendingRefs holds the commits gathered by the latest call.
     */
    private final Set pendingRefs = new HashSet();
    /**
     * Commits recorded by lookups; each completed refresh copies them into refreshed.
     */
    final Set loaded = new HashSet();
    /**
     * Result of the last completed refresh. It is emptied when a call is on demand or has no
     * branch or tag selections.
     */
    final Set refreshed = new HashSet();
    private final RepoSnapshot state;

    public BranchUpdater(RepoSnapshot state) {
        this.state = state;
    }

    /**
     * The merge-base search runs between the two synchronized blocks, so the lock is not held
     * while it works.
     */
    public void refreshRefs(
                Object lock,
                Set set,
                JGitRepository r,
                boolean onDemand) throws OperationException {
        MergeBaseFinder finder = new MergeBaseFinder(r);
        Set localCommits = new HashSet();
        synchronized (lock) {
            RepoSnapshot snapshot = state;
            // Early exit: refreshed is cleared but pendingRefs keeps its old contents, so the next
            // full call compares against those.
            if (onDemand || (snapshot.options.getBranches().size() <= 0 && snapshot.options.getTags().size() <= 0)) {
                refreshed.clear();
                return;
            }
            // A copy of the earlier set is kept to tell whether this call changes any commit.
            Set previousRefs = new HashSet(pendingRefs);
            pendingRefs.clear();
            if (snapshot.anchor != null) {
                pendingRefs.add(snapshot.anchor);
            }
            for (ResolvedRef entry : (Set<ResolvedRef>) snapshot.refIndex.getEntries()) {
                Branch branchLink = entry.getRef();
                Commit commit = entry.getCommit();
                // Remote refs and tags go into pendingRefs only. The rest also become red commits
                // for the finder.
                if (!branchLink.isRemote() && !branchLink.isTag()) {
                    localCommits.add(commit);
                }
                pendingRefs.add(commit);
            }
            if (snapshot.quick) {
                pendingRefs.addAll(snapshot.extras.getCommits());
            }
            pendingRefs.addAll(snapshot.tracker.getStashes());
            pendingRefs.addAll(set);
            // If no commit was added or removed, refreshed keeps its previous contents.
            if (previousRefs.equals(pendingRefs)) {
                return;
            }
            for (Commit pendingCommit : (Set<Commit>) pendingRefs) {
                finder.addGreen(pendingCommit);
            }
            for (Commit localCommit : (Set<Commit>) localCommits) {
                finder.addRed(localCommit);
            }
        }
        
        List list = new ArrayList();
        // Its results are appended to list.
        finder.collectMergeBases(list, null, null, CancelCheck.NEVER);
        
        synchronized (lock) {
            // refreshed is rebuilt from scratch, not merged with its earlier contents.
            refreshed.clear();
            refreshed.addAll(loaded);
            refreshed.addAll(list);
        }
    }

}
