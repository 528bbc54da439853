/*
 * Walks a JGit repository's history and feeds CommitEntry objects to a CommitVisitor, optionally
 * reporting a CommitInfo for each commit to a CommitWalkListener. walkCommits drains a time-sorted
 * RevWalk through walkQueue. walkCommitsOrdered lets HistorySimplifier collect reached commits
 * into a ReachableCollector and then replays them topologically through a planner chain.
 * walkAncestors follows first parents, loadCommit builds one entry, findCommit resolves a ref to a
 * commit, and isRegularFile checks a path's mode. Ref data opened with refFilter is released in
 * finally wherever entries are built from a RevWalk.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.jgit.errors.RevWalkException;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevFlag;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;

public class CommitWalker extends GitCommandBase {
    /**
     * Passed to openRefs each time entries are built with ref data.
     */
    private final GitConfigLookup refFilter;
    /**
     * Running total of commits counted by walkCommits across calls; the other walks do not add to
     * it.
     */
    private int commitCount;

    public CommitWalker(final @NotNull JGitRepository repository, final GitConfigLookup refFilter) {
        super(repository);
        this.refFilter = refFilter;
    }

    @SneakyThrows
    public boolean isRegularFile(final @NotNull RepoPath path, final @NotNull Commit commit) {
        try {
            final JGitRepository repo = this.repository();
            final RevCommit revCommit = JGitRepository.lookupCommit(repo.getRepository(), ObjectIds.toObjectId(commit));
            if (revCommit == null) {
                throw new OperationException("Repository doesn't contain commit '" + commit + "'");
            }
            // The root path names the whole tree, never a file (JGit refuses an empty path).
            final TreeWalk treeWalk = path.isRoot() ? null : JGitRepository.treeWalkFor(repo.getRepository(), path, revCommit.getTree());
            if (treeWalk == null) {
                return false;
            }
            final FileMode mode = treeWalk.getFileMode(0);
            return mode == FileMode.REGULAR_FILE || mode == FileMode.EXECUTABLE_FILE || mode == FileMode.GITLINK;
        }
        catch (IOException ex) {
            throw new OperationException(ex);
        }
    }

    @SneakyThrows
    public void walkCommits(final @NotNull Collection startIds, final boolean ordered, final @NotNull CommitVisitor visitor, final CommitWalkListener collector, final @NotNull CancelCheck cancelCheck) {
        final JGitRepository repository = this.repository();
        try (final CommitRevWalk walker = new CommitRevWalk(repository)) {
            // Without TOPO, pure time order can put a parent before a child with a later-skewed
            // time; walkQueue logs such cases.
            final EnumSet<RevSort> sort = ordered ? EnumSet.of(RevSort.TOPO, RevSort.COMMIT_TIME_DESC) : EnumSet.of(RevSort.COMMIT_TIME_DESC);
            // sort(flag, true) adds the flag to the set instead of replacing it, so both TOPO and
            // COMMIT_TIME_DESC apply.
            for (final RevSort revSort : sort) {
                walker.sort(revSort, true);
            }
            for (final Commit startId : (Collection<Commit>)startIds) {
                final RevCommit lookupCommit = JGitRepository.lookupCommitInWalk((RevWalk)walker, ObjectIds.toObjectId(startId));
                if (!lookupCommit.has(RevFlag.UNINTERESTING)) {
                    walker.markStart(lookupCommit);
                }
            }
            this.walkQueue(visitor, collector, walker, repository, cancelCheck);
            // Reached only when walkQueue returned normally, so a cancelled or failed walk adds
            // nothing.
            this.commitCount += walker.getCount();
        }
        catch (IOException e) {
            throw new OperationException(e);
        }
    }

    /**
     * With a listener, a ParentChainCollector batches infos ahead of the BatchCommitHandler;
     * without one, a CommitPlanner calls the visitor directly. For ALL_PARENTS a ParentRewriter
     * wraps the chain. The simplifier only collects commits; the chain runs during replayAll.
     */
    public void walkCommitsOrdered(final @NotNull Collection startIds, final boolean ordered, final boolean onlyFirstParent, final SimplifyMode simplifyMode, final @NotNull CommitVisitor visitor, final CommitWalkListener collector, final @NotNull CancelCheck cancelCheck) throws OperationException {
        try {
            final JGitRepository repository = this.repository();
            SimplifiedCommitVisitor commitVisitor;
            if (collector != null) {
                commitVisitor = new ParentChainCollector(new BatchCommitHandler(this, collector, visitor));
            }
            else {
                commitVisitor = new CommitPlanner(new CommitPredicateAdapter(this, visitor));
            }
            ParentRewriter rewriter = null;
            if (simplifyMode == SimplifyMode.ALL_PARENTS) {
                rewriter = new ParentRewriter(commitVisitor);
                commitVisitor = rewriter;
            }
            final ReachableCollector callback = new ReachableCollector(repository);
            new HistorySimplifier(simplifyMode, commitVisitor, ordered, onlyFirstParent).walk(repository, startIds, callback, cancelCheck);
            // Must follow the walk, because the topological sort needs every collected record.
            callback.replayAll(commitVisitor);
            // Reports infos still queued with a null entry; if the chain stopped early they were
            // already cleared, so none are reported.
            if (commitVisitor instanceof ParentChainCollector) {
                ((ParentChainCollector)commitVisitor).replayTo(collector);
            }
            // Set only for ALL_PARENTS, and flushed after replay and replayTo have fed the chain.
            if (rewriter != null) {
                rewriter.flushCommits();
            }
        }
        catch (ScanException e1) {
            // A ScanException from the simplifier becomes CancelledException; other I/O errors
            // become OperationException.
            throw new CancelledException(e1);
        }
        catch (IOException e2) {
            throw new OperationException(e2);
        }
    }

    @SneakyThrows
    public @NotNull CommitEntry loadCommit(final @NotNull Commit commitId) {
        final JGitRepository repository = this.repository();
        CommitEntry build;
        try (final CommitRevWalk walker = new CommitRevWalk(repository)) {
            final RebaseCallbacks rebaseData = repository.openRefs(this.refFilter);
            try {
                build = ((CommitWithTree)walker.parseCommit(ObjectIds.toObjectId(commitId))).toCommitEntry(RepoPath.ROOT, rebaseData, walker);
            }
            finally {
                rebaseData.release();
            }
        }
        catch (IOException ex) {
            throw new OperationException(ex);
        }
        return build;
    }

    @SneakyThrows
    public void walkAncestors(final @NotNull Commit revId, final @NotNull CommitVisitor visitor, final @NotNull CancelCheck cancelCheck) {
        final JGitRepository repository = this.repository();
        final CommitRevWalk walker = new CommitRevWalk(repository);
        final RebaseCallbacks rebaseData = this.repository().openRefs(this.refFilter);
        try {
            RevCommit[] parents;
            // The update reads parents only after the body has set it, and the body returns first
            // when there are none.
            for (ObjectId startId = ObjectIds.toObjectId(revId); startId != null; startId = parents[0]) {
                if (cancelCheck.isCancelled()) {
                    throw new CancelledException();
                }
                final CommitWithTree commit = (CommitWithTree)walker.parseCommit(startId);
                if (!visitor.visit(commit.toCommitEntry(RepoPath.ROOT, rebaseData, walker))) {
                    return;
                }
                parents = commit.getParents();
                if (parents.length <= 0) {
                    return;
                }
            }
        }
        catch (RevWalkException | IOException ex) {
            throw new OperationException(ex);
        }
        finally {
            rebaseData.release();
            walker.close();
        }
    }

    /**
     * A resolved ref answers at once. Otherwise the simplifier walks from the ref, and
     * SingleCommitFinder writes the first visited commit into the one-element array; if none is
     * found, null is returned.
     */
    public Commit findCommit(final @NotNull CommitRefPair info, final @NotNull SimplifyMode simplifyMode, final @NotNull CancelCheck cancelCheck) throws OperationException {
        if (info.getRef().isResolved()) {
            return info.getCommit();
        }
        final Commit[] result = { null };
        try {
            new HistorySimplifier(simplifyMode, new ParsedCommitFactory(this), false, false).walk(this.repository(), Collections.singleton(info), new SingleCommitFinder(this, cancelCheck, result), cancelCheck);
        }
        catch (ScanException e1) {
            throw new CancelledException();
        }
        catch (IOException e2) {
            throw new OperationException(e2);
        }
        return result[0];
    }

    public int getCommitCount() {
        return this.commitCount;
    }

    @NotNull
    private CommitEntry buildCommit(final PlanNode commit, final List parents) {
        final List<Commit> parentIds = new ArrayList<Commit>();
        for (final ParsedCommit parent : (List<ParsedCommit>)parents) {
            parentIds.add(ObjectIds.toCommit(parent));
        }
        final CommitEntry entry = new CommitEntry(ObjectIds.toCommit(commit), parentIds, commit.getCommitTime(), commit.getListing(), Collections.emptyList(), commit.getLines());
        return entry;
    }

    @SneakyThrows
    private void walkQueue(final @NotNull CommitVisitor visitor, final CommitWalkListener collector, final @NotNull CommitRevWalk walker, final @NotNull JGitRepository repository, final @NotNull CancelCheck cancelCheck) {
        final RevWalk checker = new RevWalk(repository.getRepository());
        final RevFlag PROCESSED = walker.newFlag("processed");
        final RebaseCallbacks rebaseData = this.repository().openRefs(this.refFilter);
        int nonStrictCommits = 0;
        try {
            for (final RevCommit current : walker) {
                if (cancelCheck.isCancelled()) {
                    throw new CancelledException();
                }
                current.add(PROCESSED);
                for (final RevCommit parent : current.getParents()) {
                    if (parent.has(PROCESSED)) {
                        // The first such case is always logged; later ones only with debug logging
                        // on. The total is logged in finally, e.g. three cases give one detailed
                        // line plus a count of 3.
                        if (nonStrictCommits == 0) {
                            Log.d("Parent " + parent.name() + " of " + current.name() + " encountered, which had already been processed (commit times are not strictly descending). This is only the first report. Enable DEBUG logging to see all of these reports.");
                        }
                        else if (Log.isDebug()) {
                            Log.d("Parent " + parent.name() + " of " + current.name() + " encountered, which had already been processed (commit times are not strictly descending).");
                        }
                        ++nonStrictCommits;
                    }
                }
                final CommitEntry commitEntry = ((CommitWithTree)current).toCommitEntry(RepoPath.ROOT, rebaseData, checker);
                // The listener hears each commit before the visitor, so it also gets the commit on
                // which the visitor stops.
                if (collector != null) {
                    collector.report(CommitInfo.fromCommit(current, current.getParents()), commitEntry);
                }
                if (!visitor.visit(commitEntry)) {
                    break;
                }
            }
        }
        catch (RevWalkException e1) {
            throw new OperationException(e1);
        }
        finally {
            // Runs on normal end, break and a thrown cancellation alike.
            rebaseData.release();
            checker.close();
            if (nonStrictCommits > 0) {
                Log.d(nonStrictCommits + " non strictly descending commits times overall encountered.");
            }
        }
    }

    /**
     * Static bridge through which the handler classes in this package reach the private
     * buildCommit.
     */
    static CommitEntry access$000(final CommitWalker commitWalker, final PlanNode commit, final List parents) {
        return commitWalker.buildCommit(commit, parents);
    }
}
