/*
 * Rebuilds the branch, tag and stash listing for one repository on a worker thread and feeds it to
 * BranchManagerController in stages. refresh runs doRefresh and schedules on the EDT token any
 * EdtAction it returns, or an ErrorNotifier when it fails; an unavailable graph yields
 * ResetStateTask instead. doRefresh first builds one BranchItem per ref through buildEntry and
 * posts that snapshot to the view. Where sameBranch finds no relevant change, it reuses the item
 * from the previous BranchData. It then computes ahead/behind counts for new or changed branch
 * items, posts a fresh snapshot after each, and holds the acquired GraphRequest until the end.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.q.gui.Dispatch;
import org.eclipse.jgit.errors.IncorrectObjectTypeException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTag;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

final class BranchTagBrowser implements BrowserTab {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.branch.manager");

    final ContentKey owner;
    private final ExtendedSource stateProvider;
    private final Token edt;
    final BranchManagerController view;
    /**
     * Has an effect only outside lightweight mode, where it adds the special refs from Branches to
     * the listed refs.
     */
    private final boolean showHidden;
    /**
     * Snapshot from the last refresh, or null; its branches, stashes and extension data seed item
     * reuse and the filter requests.
     */
    private final BranchData previousState;
    /**
     * Lightweight mode skips collecting branch, tag and other refs and the remote tips, so the
     * listing holds at most the HEAD entry.
     */
    private final boolean lightweight;
    /**
     * Produces filteredEntries from the ref list and the requests carried over from the previous
     * state.
     */
    private final BranchFilter filters;
    /**
     * Supplies the commits whose repository states end up in commitStates.
     */
    private final CommitSource refSource;

    public BranchTagBrowser(@NotNull ContentKey owner, BranchData previousState, ExtendedSource stateProvider, @NotNull Token edt, @NotNull BranchManagerController view, boolean showHidden, boolean lightweight, @NotNull BranchFilter filters, @NotNull CommitSource refSource) {
        this.owner = owner;
        this.previousState = previousState;
        this.stateProvider = stateProvider;
        this.edt = edt;
        this.view = view;
        this.showHidden = showHidden;
        this.lightweight = lightweight;
        this.filters = filters;
        this.refSource = refSource;
    }

    @Override
    public String getTitle() {
        return "Git-Tag-Branch-Browser";
    }

    /**
     * Cancellation is only logged. An OperationException is logged and shown through
     * ErrorNotifier. A null action means the view was already updated through Dispatch, so nothing
     * is scheduled.
     */
    @Override
    public void refresh(@NotNull CancelCheck cancelCheck) {
        try {
            EdtAction action = doRefresh(cancelCheck);
            if (action != null) {
                this.edt.schedule(action);
            }
        } catch (CancelledException e) {
            log.info("Operation cancelled.");
            BaseCommand.LOG.trace(e.getMessage(), e);
        } catch (OperationException e) {
            log.info(e.getMessage(), e);
            this.edt.schedule(new ErrorNotifier(this, e));
        }

    }

    /**
     * Returns ResetStateTask when the graph is unavailable and null otherwise; on the normal path
     * every view update goes through Dispatch.invokeLater.
     */
    private EdtAction doRefresh(@NotNull CancelCheck cancelCheck) throws CancelledException, OperationException {
        long now = System.currentTimeMillis();
        log.debug("Starting refreshing");
        // branchEntries holds the new items in listing order. lastEntries starts as the previous
        // items keyed by branch and is overwritten with the new ones, so later lookups by tracked
        // branch find this refresh's item.
        List branchEntries = new ArrayList();
        Map lastEntries = new HashMap();
        Map lastStashes = new HashMap();
        Set requests = new HashSet();
        if (this.previousState != null) {
            Iterator it = this.previousState.getBranches().iterator();

            while (it.hasNext()) {
                BranchItem item = (BranchItem) it.next();
                lastEntries.put(item.getRefInfo().getBranch(), item);
            }

            it = this.previousState.getStashes().iterator();

            while (it.hasNext()) {
                StashEntry stash = (StashEntry) it.next();
                lastStashes.put(stash.getStash().getName(), stash);
            }

            // Extension data is cast to a List of Request values, which reach the filters as a
            // read-only set.
            it = ((List) this.previousState.getExtensionData()).iterator();

            while (it.hasNext()) {
                Request request = (Request) it.next();
                requests.add(request);
            }
        }

        // entries whose tracking state is evaluated after the first update of the view
        Set pendingEntries = new HashSet();
        // The outer finally releases whichever request local holds at the end, including one
        // acquired again during a pause.
        GraphRequest local = this.stateProvider.acquire(this.owner, 2);
        List stashEntries = new ArrayList();
        List commitStates = new ArrayList();
        List filteredEntries = new ArrayList();

        try {
            // Returning here still releases the request through the outer finally, but never
            // reaches the inner finally that posts content; ResetStateTask clears the view
            // instead.
            if (!local.isAvailable()) {
                return new ResetStateTask(this);
            }

            JGitRepository repo = local.getRepository();
            BranchRelations relations = BranchRelations.create(repo, local.getSettings());
            Repository repository = local.getRepository().getJGitRepository();
            Branches branches = local.getBranches();
            ArrayList branchRefs = new ArrayList();
            ArrayList references = new ArrayList();
            ArrayList tagRefs = new ArrayList();
            if (!this.lightweight) {
                Branches.collectRefs(tagRefs, branchRefs, references, repository);
            }

            RefsSnapshot index = RefsSnapshot.create(repository, local.getSettings());
            // Remote tips are collected only in full mode; a lightweight refresh passes an empty
            // list into every BranchData.
            List tips = !this.lightweight ? RemoteChooser.collectEntries(index, true) : new ArrayList();
            Set upstreams = new HashSet();

            // Gathers each upstream named by the parent info of regular and extra remotes;
            // buildEntry marks an item as tracked when its ref is in this set.
            Iterator remoteIt = Lists.chain(new Collection[]{index.getRemoteIds(), index.getExtraRemoteIds()}).iterator();
            while (remoteIt.hasNext()) {
                RemoteId remoteId = (RemoteId) remoteIt.next();
                Iterator parentIt = index.getEntries(remoteId).iterator();

                while (parentIt.hasNext()) {
                    ParentInfo parentInfo = (ParentInfo) parentIt.next();
                    Branch upstream = parentInfo.getUpstream();
                    if (upstream != null) {
                        upstreams.add(upstream);
                    }
                }
            }

            // This order sets the listing order after HEAD: branch refs, then other references,
            // then tags, then any hidden refs.
            List refs = Lists.concat(new List[]{branchRefs, references, tagRefs});
            if (!this.lightweight && this.showHidden) {
                refs.addAll(branches.getSpecialRefs());
            }

            ArrayList allEntries = new ArrayList();

            try {
                Iterator commitIt = this.refSource.getCommits().iterator();

                while (commitIt.hasNext()) {
                    Commit commit = (Commit) commitIt.next();
                    commitStates.add(new CommitState(commit, repo.getState(commit)));
                }

                filteredEntries.addAll(this.filters.filter(refs, Collections.unmodifiableSet(requests), local));
                RevWalk rw = new RevWalk(repository);
                Throwable error = null;

                try {
                    Commit head = repo.getHeadCommit();
                    Branch current = local.getRepository().getCurrentBranch();
                    // With no current branch, Branch.HEAD counts as current, so the HEAD entry is
                    // flagged current because buildEntry compares this value with each ref's
                    // branch.
                    if (current == null) {
                        current = Branch.HEAD;
                    }

                    if (head != null) {
                        // HEAD is built from the head commit under Branch.HEAD and reuses the
                        // previous HEAD item when unchanged.
                        BranchItem headEntry = this.buildEntry(index, repo, index.getMarkers(), current, rw, new BranchTip(head, Branch.HEAD), (BranchItem) lastEntries.get(Branch.HEAD), upstreams);
                        // buildEntry returns null when the ref's object is not a commit; that is
                        // fatal for HEAD, while other refs are just dropped.
                        if (headEntry == null) {
                            throw new OperationException("HEAD is not a tree.");
                        }

                        lastEntries.put(Branch.HEAD, headEntry);
                        branchEntries.add(headEntry);
                    }

                    Iterator refIt = refs.iterator();

                    while (refIt.hasNext()) {
                        ResolvedRef refInfo = (ResolvedRef) refIt.next();
                        Branch reference = refInfo.getBranch();
                        BranchItem refEntry = this.buildEntry(index, repo, index.getMarkers(), current, rw, refInfo, (BranchItem) lastEntries.get(reference), upstreams);
                        // A ref that no longer resolves to a commit leaves lastEntries, so a later
                        // tracking lookup for it finds nothing.
                        if (refEntry == null) {
                            lastEntries.remove(reference);
                        } else {
                            BranchItem previous = (BranchItem) lastEntries.put(reference, refEntry);
                            branchEntries.add(refEntry);
                            // Identity with the previous item means buildEntry reused it, so its
                            // tag text and counts are already present and it is not queued again.
                            if (refEntry == previous) {
                                continue;
                            }

                            if (reference.isTag()) {
                                // Annotated tags get tagger and full message; when parseTag yields
                                // null, both values are set to null.
                                RevTag tag = JGitRepository.parseTag(reference, rw, repository);
                                refEntry.setTag(tag != null ? FileRef.fromIdent(tag.getTaggerIdent()) : null, tag != null ? tag.getFullMessage() : null);
                            } else if (reference.isBranch()) {
                                // New or changed branch items wait for the slower tracking
                                // computation, which runs after the first view update.
                                pendingEntries.add(refEntry);
                            }
                        }
                    }
                } catch (IOException e) {
                    throw new OperationException(e.getMessage(), e);
                } catch (Throwable e) {
                    // Remembering the failure lets an exception from closing the RevWalk be
                    // attached as suppressed instead of replacing it.
                    error = e;
                    throw e;
                } finally {
                    if (rw != null) {
                        if (error != null) {
                            try {
                                rw.close();
                            } catch (Throwable closeError) {
                                error.addSuppressed(closeError);
                            }
                        } else {
                            rw.close();
                        }
                    }

                }

                List stashes = new ArrayList();

                // A failure to list stashes is only logged, and the refresh continues with no
                // stashes.
                try {
                    stashes = Branches.getStashes(repo);
                } catch (Exception e) {
                    log.warn(e.getMessage(), e);
                }

                Iterator stashIt = stashes.iterator();

                while (stashIt.hasNext()) {
                    StashInfo stash = (StashInfo) stashIt.next();
                    StashEntry entry = new StashEntry(stash);
                    StashEntry last = (StashEntry) lastStashes.get(entry.getStash().getName());
                    // An unchanged stash keeps its previous StashEntry object, found by name and
                    // confirmed by sameStash.
                    if (last != null && sameStash(entry, last)) {
                        stashEntries.add(last);
                    } else {
                        stashEntries.add(entry);
                    }
                }

                // Also queues items whose tracked branch's item is queued, so a branch gets new
                // counts when its upstream changed. Example: if main changed and feature tracks
                // main, feature is queued even though its own item was reused.
                Iterator entryIt = branchEntries.iterator();

                while (entryIt.hasNext()) {
                    BranchItem entry = (BranchItem) entryIt.next();
                    if (pendingEntries.contains(entry)) {
                        continue;
                    }

                    Branch tracked = entry.getTrackedBranch();
                    if (tracked == null || !pendingEntries.contains(lastEntries.get(tracked))) {
                        continue;
                    }

                    pendingEntries.add(entry);
                }
            } finally {
                // Runs even when building the items throws, so the view gets what was gathered and
                // leaves its busy state while the exception still propagates.
                Dispatch.invokeLater(() -> {
                    // allEntries is filled only inside this posted task, and the later tracking
                    // updates pass this same list object.
                    allEntries.addAll(branchEntries);
                    this.view.onContentLoaded(this.owner, new BranchData(tips, allEntries, commitStates, stashEntries, relations, index, filteredEntries));
                    this.view.setBusy(false);
                }, this.view);
            }

            log.debug(" ... obtaining tag messages and branch tracking state");
            Iterator pendingIt = pendingEntries.iterator();

            while (pendingIt.hasNext()) {
                BranchItem entry = (BranchItem) pendingIt.next();
                Assertions.check(entry.getBranch().isBranch());
                // Checked before each item; throwing skips the final highlighting and reaches
                // refresh, which only logs it.
                if (cancelCheck.isCancelled()) throw new CancelledException();
                String pauseReason = PauseState.getPauseReason(local.getRepository());
                // When a pause reason is reported, the request is released and acquired again
                // before the status is computed.
                if (pauseReason != null) {
                    log.debug("Extended state evaluation paused by " + pauseReason);
                    local.release();
                    local = this.stateProvider.acquire(this.owner, 2);
                }

                Branch branch = entry.getBranch();
                // Only local branches get a tracking status; other queued items keep their counts
                // as they are.
                TrackingStatus status = branch.isLocalBranch() ? TrackingStatus.compute(branch, index, local, true, false, cancelCheck) : null;
                if (status != null) {
                    // Counts are applied on the dispatch thread, followed by a fresh BranchData
                    // over the same lists so the view redraws.
                    Dispatch.invokeLater(() -> {
                        int ahead = status.getAheadCount();
                        int behind = status.getBehindCount();
                        Branch upstream = status.getPushTarget();
                        entry.setCounts(ahead, behind, upstream);
                        this.view.onContentLoaded(this.owner, new BranchData(tips, allEntries, commitStates, stashEntries, relations, index, filteredEntries));
                    }, this.view);
                }
            }
        } finally {
            local.release();
        }

        // Reached only when every queued item finished without cancellation or error; each queued
        // item is then highlighted.
        Iterator doneIt = pendingEntries.iterator();

        while (doneIt.hasNext()) {
            BranchItem entry = (BranchItem) doneIt.next();
            entry.setHighlighted(true);
        }

        log.debug("Done refreshing in " + (System.currentTimeMillis() - now) + "ms.");
        // Null tells refresh there is nothing more to schedule.
        return null;
    }

    /**
     * Returns the previous item unchanged when it still matches, so earlier counts, tag and
     * details survive. Returns null when the ref does not point to a commit. Other read errors
     * become OperationException.
     */
    private BranchItem buildEntry(RefsSnapshot index, JGitRepository repo, Markers rootMarkers, Branch current, RevWalk rw, ResolvedRef refInfo, BranchItem lastEntry, Set tracked) throws OperationException {
        Branch reference = refInfo.getBranch();

        RevCommit commit;
        try {
            commit = rw.parseCommit(ObjectIds.toObjectId(refInfo.getCommit()));
        } catch (IncorrectObjectTypeException e) {
            log.warn(e.getMessage(), e);
            return null;
        } catch (IOException e) {
            throw new OperationException(e);
        }

        CommitListing itemRevision = repo.createListing(commit);
        BranchTip history = null;
        // The upstream tip comes from the snapshot's parent info; without an upstream, no history
        // tip is recorded.
        ParentInfo parentInfo = index.getParentInfo(reference);
        if (parentInfo != null) {
            Branch upstream = parentInfo.getUpstream();
            if (upstream != null) {
                Commit tipCommit = repo.getTip(upstream);
                history = new BranchTip(tipCommit, upstream);
            }
        }

        SvnInfo svnInfo;
        // Local and remote branches take SVN info from the branch, other SVN refs from the ref
        // itself, and every other ref has none.
        if (reference.isRemoteBranch() || reference.isLocalBranch()) {
            svnInfo = SvnInfoFactory.forBranch(refInfo.getBranch(), rootMarkers);
        } else if (reference.isSvnRef(true)) {
            svnInfo = SvnInfoFactory.forRef(reference, rootMarkers);
        } else {
            svnInfo = null;
        }

        Branch historyBranch = history != null ? history.getBranch() : null;
        Branch pushBranch;
        if (parentInfo instanceof TrackingParentInfo) {
            pushBranch = ((TrackingParentInfo) parentInfo).getPushBranch();
        } else {
            pushBranch = null;
        }

        // Prefers the configured upstream tip; a local branch without one falls back to the commit
        // of a matching remote branch found by the snapshot lookup.
        Commit upstreamCommit = null;
        if (history != null) {
            upstreamCommit = history.getCommit();
        } else if (reference.isLocalBranch()) {
            GitRepo remoteMatch = index.lookup(reference, null, false);
            if (remoteMatch != null) {
                Branch usedRemote = (Branch) remoteMatch.getValue();
                if (usedRemote != null) {
                    upstreamCommit = repo.getCommit(usedRemote);
                }
            }
        }

        // The current flag marks the checked-out branch, and the last argument marks refs that
        // some remote entry names as upstream.
        BranchItem entry = new BranchItem(refInfo, itemRevision, historyBranch, pushBranch, upstreamCommit, svnInfo, Objects2.equal(current, refInfo.getBranch()), tracked.contains(reference));

        // Reuse existing branch entry if there is no important change
        if (sameBranch(entry, lastEntry)) {
            return lastEntry;
        }

        // A rebuilt item inherits repository, counts, tag and extra details from the previous one,
        // so only the fields sameBranch compares are taken fresh.
        if (lastEntry != null) {
            entry.setRepository(lastEntry.getRepository());
            entry.setCounts(lastEntry.getAheadCount(), lastEntry.getBehindCount(), lastEntry.getUpstream());
            entry.setTag(lastEntry.getTag(), lastEntry.getTagMessage());
            entry.setExtraDetails(lastEntry.getExtraDetails());
        }

        return entry;
    }

    /**
     * Stashes match when their StashInfo values are equal; in the last branch, where
     * compareNullness finds no difference and one side is null, they also match.
     */
    private static boolean sameStash(StashEntry x, StashEntry y) {
        if (Objects2.compareNullness(x, y) != 0) {
            return false;
        } else if (x != null && y != null) {
            if (!Objects2.equal(x.getStash(), y.getStash())) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Compares only commit, ref name, tracked branch, push target, upstream, tracking config, the
     * current and tracked flags and SVN info. Counts, tag data and details are ignored, which is
     * why buildEntry copies them over.
     */
    private static boolean sameBranch(BranchItem x, BranchItem y) {
        if (Objects2.compareNullness(x, y) != 0) {
            return false;
        } else if (x != null && y != null) {
            if (!Objects2.equal(x.getRefInfo().getCommit(), y.getRefInfo().getCommit())) {
                return false;
            } else if (!Objects2.equal(x.getRefInfo().getBranch(), y.getRefInfo().getBranch())) {
                return false;
            } else if (!Objects2.equal(x.getTrackedBranch(), y.getTrackedBranch())) {
                return false;
            } else if (!Objects2.equal(x.getPushTarget(), y.getPushTarget())) {
                return false;
            } else if (!Objects2.equal(x.getUpstream(), y.getUpstream())) {
                return false;
            } else if (!Objects2.equal(x.getTrackingConfig(), y.getTrackingConfig())) {
                return false;
            } else if (x.isCurrent() != y.isCurrent()) {
                return false;
            } else if (x.isShowAsTracked() != y.isShowAsTracked()) {
                return false;
            } else if (!SvnInfo.equal(x.getSvnInfo(), y.getSvnInfo())) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
}
