/*
 * Tracks which root commits a log must report, and drives a pausable commit walk over them.
 * setRoots replaces the root sets under the instance lock and drops the cached CommitDependencies.
 * logRoots copies the roots under that lock and resolves them outside it: against the commit index
 * when the root path is empty, otherwise by diffing trees against HEAD. It then builds or reuses a
 * CommitDependencies and runs it with a LogPauseFilter and a RootReportingCallback. Both helpers
 * share the waited-on set from the resolution step and lock this tracker whenever they touch it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

final class LogRootTracker {
    static final Logger2 log = LoggerFactory.getLogger("norterex.log.graph.cache");
    @NotNull
    private final RepoPath root;
    private final boolean firstParentOnly;
    /**
     * Reaches the walk only through parentMode, so true selects ALL_PARENTS and false selects
     * UNCHANGED_AND_PRIMARY_PARENT.
     */
    private final boolean topoOrder;
    private final boolean simplified;
    /**
     * Commit times in milliseconds, filled by resolveCommitTimes when a commit date had to be read
     * from the repository.
     */
    @NotNull
    private final LongValueCache commitTimes;
    /**
     * The log created by logRoots for the current roots, or null if it has to be created anew.
     */
    private CommitDependencies cachedLog;
    /**
     * Objects currently requested for reporting in the log.
     */
    private Set allRoots;
    /**
     * Additional commits to include in the log besides allRoots.
     */
    private Set roots;
    /**
     * Commits the log has to report before it may pause.
     */
    private Set waitFor;

    /**
     * Determines for each of the commits the path that root corresponds to, by diffing its tree with the one of base.
     * Only base and the commits whose path differs from root get an entry; the map stays empty if root is empty or
     * base is null.
     */
    @lombok.SneakyThrows
    public static Map computeRootValues(@NotNull RepoPath root, @NotNull List commits, Commit base, @NotNull JGitRepository repo) {
        Map entries = new HashMap();
        if (root.isEmpty()) {
            return entries;
        } else if (base != null) {
            entries.put(base, root);
            Iterator iterator = commits.iterator();

            // The inner do-while skips base, so base is never diffed against itself, and the
            // method returns from inside it once the commits run out.
            while (true) {
                Commit commit;
                do {
                    if (!iterator.hasNext()) {
                        return entries;
                    }

                    commit = (Commit) iterator.next();
                } while (Objects2.areEqual(commit, base));

                // A new RevWalk is opened for each commit and closed before the diff. If parsing
                // fails, a close failure is attached as suppressed so the parse error is what
                // propagates.
                RevWalk walk = new RevWalk(repo.getRepository());
                Throwable primaryError = null;

                RevCommit baseCommit;
                RevCommit commitCommit;
                try {
                    baseCommit = JGitRepository.parseCommit(walk, ObjectIds.toObjectId(base));
                    commitCommit = JGitRepository.parseCommit(walk, ObjectIds.toObjectId(commit));
                } catch (Throwable error) {
                    primaryError = error;
                    throw error;
                } finally {
                    if (walk != null) {
                        if (primaryError != null) {
                            try {
                                walk.close();
                            } catch (Throwable closeError) {
                                primaryError.addSuppressed(closeError);
                            }
                        } else {
                            walk.close();
                        }
                    }

                }

                // The commit's tree is passed first and base's second, limited to root. With no
                // result the path falls back to root, so that commit gets no map entry.
                TreeDiffResult diff = TreeDiffer.forRepository(repo.getRepository()).diff(commitCommit.getTree(), baseCommit.getTree(), root);
                RepoPath diffEntry = diff != null ? diff.getPath() : root;
                if (!Objects2.areEqual(diffEntry, root)) {
                    entries.put(commit, diffEntry);
                }
            }
        } else {
            return entries;
        }
    }

    /**
     * Pairs each commit with its own path, or with root when none is recorded. For example,
     * commits {A, B} with rootEntries {A→p} give {(A, p), (B, root)}.
     */
    public static Set toRootEntries(@NotNull Set commits, @NotNull RepoPath root, @NotNull Map rootEntries) {
        Set result = new HashSet();
        Iterator iterator = commits.iterator();

        while (iterator.hasNext()) {
            Commit commit = (Commit) iterator.next();
            RepoPath entry = (RepoPath) rootEntries.get(commit);
            RepoPath path;
            if (entry != null) {
                path = entry;
            } else {
                path = root;
            }

            result.add(new CommitRefPair(commit, path));
        }

        return result;
    }

    @NotNull
    public static SimplifyMode parentMode(boolean allParents) {
        return allParents ? SimplifyMode.ALL_PARENTS : SimplifyMode.UNCHANGED_AND_PRIMARY_PARENT;
    }

    /**
     * waitFor starts empty, but allRoots and roots stay null until setRoots, so logRoots returns
     * true at once before that.
     */
    public LogRootTracker(@NotNull RepoPath root, boolean firstParentOnly, boolean topoOrder, boolean simplified,
                          @NotNull LongValueCache commitTimes) {
        this.waitFor = new HashSet();
        this.root = root;
        this.firstParentOnly = firstParentOnly;
        this.topoOrder = topoOrder;
        this.simplified = simplified;
        this.commitTimes = commitTimes;
    }

    /**
     * The waited-on commits are folded into allRoots: allRoots {A} plus waitFor {B} stores {A, B}.
     * It returns false without touching state when not forced and nothing differs. Otherwise it
     * stores fresh copies and clears cachedLog so the next logRoots rebuilds the walk.
     */
    public synchronized boolean setRoots(@NotNull Collection allRoots, @NotNull Collection additional,
                                         @NotNull Collection waitFor, boolean force) {
        Collection newRoots = new HashSet(allRoots);
        newRoots.addAll(waitFor);
        if (!force && Objects2.areEqual(this.allRoots, newRoots) && Objects2.areEqual(roots, additional) &&
                Objects2.areEqual(this.waitFor, waitFor)) {
            return false;
        } else {
            if (log.isDebugEnabled()) {
                log.debug("setLogRoots: roots=" + newRoots + ";additional=" + additional + ";waitFor=" + waitFor);
            }

            this.allRoots = new HashSet(newRoots);
            this.roots = new HashSet(additional);
            this.waitFor = new HashSet(waitFor);
            this.cachedLog = null;
            return true;
        }
    }

    /**
     * Returns true when there is nothing to walk, when the state changed mid-call, when the index
     * has not yet reached the lowest resolved position, or when the walk is complete. It returns
     * false when the walk stopped before completing.
     */
    public boolean logRoots(@NotNull RepoProvider repoProvider, @NotNull CommitIndex commitIndex,
                            @NotNull CommitWalkListener callback, @NotNull CancelCheck cancelCheck) throws OperationException {
        if (log.isDebugEnabled()) {
            log.debug("Log log roots");
        }

        boolean[] paused = new boolean[]{false};
        Set snapshot = new HashSet();
        Set rootsAtStart;
        // Only the copy is used outside the lock. The allRoots reference is kept so the second
        // locked block can detect a setRoots call in between, because setRoots always assigns a
        // new set.
        synchronized (this) {
            if (this.allRoots == null) {
                return true;
            }

            snapshot.addAll(this.allRoots);
            snapshot.addAll(this.roots);
            rootsAtStart = this.allRoots;
        }

        ResolvedCommits resolved;
        // The repository is taken from the provider and handed back in the finally block, even if
        // resolution or the diff throws.
        JGitRepository repo = (JGitRepository) repoProvider.getRepo().get();
        Map entries;
        try {
            // Only an empty root path resolves through the commit index. Otherwise every snapshot
            // commit starts the walk, and the minimum index is -1.
            resolved = root.isEmpty() ? this.resolveCommitTimes(snapshot, this.waitFor, commitIndex, repo) : new ResolvedCommits(snapshot,
                    this.waitFor, -1);
            Commit head = repo.getHead();
            // For an empty root this map stays empty, because computeRootValues returns at once in
            // that case.
            entries = computeRootValues(root, repo.getCommits(false), head, repo);
        } finally {
            repoProvider.setRepo(repo);
        }

        Set eager = resolved.getUnresolved();
        int minIndex = resolved.getMinIndex();
        Set waitFor = resolved.getWaitingOn();
        int pauseIndex = -1;
        CommitDependencies dependencies;
        synchronized (this) {
            // An identity check is enough here, because setRoots always replaces the set object.
            if (this.allRoots != rootsAtStart) {
                log.warn("State has changed between synchronized blocks (this is extremely unlikely to occur); skipping log.");
                return true;
            }

            // A reused cachedLog leaves pauseIndex at -1, which skips the early-return check
            // below.
            if (this.cachedLog == null) {
                Set startCommits = new HashSet();
                startCommits.addAll(eager);
                if (root.isEmpty()) {
                    dependencies = CommitDependencies.forRefs(startCommits);
                    pauseIndex = minIndex;
                } else {
                    dependencies = CommitDependencies.filtered(toRootEntries(startCommits, root, entries), firstParentOnly, simplified, parentMode(topoOrder));
                    pauseIndex = -1;
                }

                cachedLog = dependencies;
            } else {
                dependencies = cachedLog;
            }
        }

        // Example: with minIndex 40 and the index currently at 25, the cache is dropped and true
        // is returned so a later call retries. If resolution left pauseIndex at Integer.MAX_VALUE,
        // any non-null current index returns here.
        if (pauseIndex >= 0 && waitFor.isEmpty()) {
            Integer currentIndex = commitIndex.currentIndex();
            if (currentIndex != null && currentIndex.intValue() < pauseIndex) {
                synchronized (this) {
                    this.cachedLog = null;
                }
                return true;
            }
        }

        // The filter and the callback share the waitFor set, so roots reported during the run are
        // the ones that let the filter pause.
        LogPauseFilter pauseFilter = new LogPauseFilter(this, waitFor, paused, commitIndex);
        RootReportingCallback reportingCallback = new RootReportingCallback(this, callback, waitFor);
        // Locking the dependencies serializes concurrent runs of the same walk, and a completed
        // walk is not run again.
        synchronized (dependencies) {
            if (dependencies.isComplete()) {
                return true;
            }
            dependencies.run(repoProvider, pauseFilter, reportingCallback, cancelCheck);
            return dependencies.isComplete();
        }
    }

    /**
     * Returns a copy, or an empty set before setRoots has been called.
     */
    @NotNull
    public synchronized Set getAllRoots() {
        return allRoots != null ? new HashSet(allRoots) : Collections.emptySet();
    }

    /**
     * Like getAllRoots, it returns a copy so callers never hold the guarded set.
     */
    public synchronized Set getRoots() {
        return roots != null ? new HashSet(roots) : Collections.emptySet();
    }

    /**
     * Walks from the given commits through the commit index and collects the commits whose index or parents are not
     * known yet, the lowest index found, and the waitFor commits with every known commit replaced by its parents.
     */
    private ResolvedCommits resolveCommitTimes(@NotNull Set unresolved, @NotNull Set waitFor,
                                               @NotNull CommitIndex commitIndex, @NotNull JGitRepository repo) {
        // The queue is breadth-first from the requested commits. waiting records each commit
        // already queued, so shared parents are visited once.
        List queue = new ArrayList(unresolved);
        Set waiting = new HashSet(unresolved);
        Set eager = new HashSet();
        // This starts at Integer.MAX_VALUE and only ever decreases. A single commit with no known
        // time sets it to -1, which disables the early return in logRoots.
        int pauseIndex = Integer.MAX_VALUE;
        // This starts as the waited-on commits, and each fully known commit in it is replaced by
        // its parents.
        Set unresolved2 = new HashSet(waitFor);

        label69:
        while (!queue.isEmpty()) {
            Commit commit = (Commit) queue.remove(0);
            int index = -1;
            long commitTime = -1L;
            // A commit already in the index needs no time. Otherwise the cached time is tried
            // before the repository.
            Integer knownIndex = commitIndex.indexOf(commit);
            if (knownIndex != null) {
                index = knownIndex;
            } else {
                Long cachedTime = commitTimes.get(commit);
                commitTime = cachedTime != null ? cachedTime : -1L;
            }

            // The date is read from the repository only when neither an index nor a cached time
            // exists. A failure is logged and leaves the time at -1.
            if (index == -1 && commitTime == -1L) {
                try {
                    if (false) {
                        throw (OperationException) null;
                    }
                    Date commitDate = repo.getCommitInfo(commit).getCommitDate();
                    commitTime = commitDate != null ? commitDate.getTime() : -1L;
                    if (commitTime != -1L) {
                        commitTimes.put(commit, commitTime);
                    }
                } catch (OperationException ex) {
                    log.warn(ex.getMessage());
                }
            }

            if (index == -1) {
                if (commitTime == -1L) {
                    log.warn("Could not determine commit time of " + commit + "; will need to include this in the Log.");
                    pauseIndex = -1;
                    eager.add(commit);
                    continue;
                }

                // A commit that is not yet indexed is placed by its time, and the result must be
                // non-negative.
                index = commitIndex.indexForTime(commitTime);
            }

            Checks.isTrue(index >= 0);

            // An unindexed commit must be walked eagerly. An indexed one is walked eagerly only if
            // one of its parents is unindexed, in which case its parents are not queued.
            if (knownIndex == null) {
                pauseIndex = Math.min(pauseIndex, index);
                eager.add(commit);
            } else {
                Set parents = commitIndex.parentsOf(commit);
                Iterator iterator = parents.iterator();

                while (iterator.hasNext()) {
                    Commit parent = (Commit) iterator.next();
                    if (commitIndex.indexOf(parent) == null) {
                        eager.add(commit);
                        pauseIndex = Math.min(pauseIndex, knownIndex);
                        continue label69;
                    }
                }

                // All parents are known here, so each not-yet-seen parent is queued to continue
                // the walk.
                iterator = parents.iterator();

                while (iterator.hasNext()) {
                    Commit parent = (Commit) iterator.next();
                    if (waiting.add(parent)) {
                        queue.add(parent);
                    }
                }

                // Example: with waitFor {C}, and C indexed with indexed parents P1 and P2, the set
                // becomes {P1, P2}. Either parent may in turn be replaced by its own parents.
                if (unresolved2.remove(commit)) {
                    unresolved2.addAll(parents);
                }
            }
        }

        return new ResolvedCommits(eager, unresolved2, pauseIndex);
    }
}
