package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Evaluation of tracking status for a specific branch.
 *
 */
public class TrackingStatus {

	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.core.tracking");

	/**
	 * The journal key takes precedence; the pushable-commits key is read only as its default, and
	 * both default to false.
	 */
	private static final boolean INCLUDE_MIRROR_REMOTES = Settings2.getBoolean("journal.includeMirrorRemotes",
			Settings2.getBoolean("pushableCommits.includeMirrorRemotes", false));

	/**
	 * Head, upstream, remote and pushTarget may each be null; tip, pushable and trackingStore
	 * never are, since the constructor rejects null.
	 */
	private final Branch head;
	private final Branch upstream;
	private final Branch remote;
	private final Commit tip;
	private final int aheadCount;
	private final int behindCount;
	private final List pushable;
	private final Branch pushTarget;
	private final RefsSnapshot trackingStore;

	/**
	 * Get the tracking status of the current branch, or of HEAD if there is no current branch.
	 *
	 * @param request  the request providing the repository
	 * @param cancelCheck  the check to abort an ongoing operation
	 * @return the tracking status or <code>null</code> if it could not be evaluated
	 */
	public static TrackingStatus forCurrentBranch(GraphRequest request, CancelCheck cancelCheck) throws OperationException {
		if (request == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (cancelCheck == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

		Branch currentBranch = request.getRepository().getCurrentBranch();
		// Without a current branch, HEAD is evaluated instead.
		if (currentBranch == null) {
			currentBranch = Branch.HEAD;
		}
		// A local tracking branch yields null here, while a branch without upstream still gets a
		// status.
		return forBranch(currentBranch, request, false, true, cancelCheck);
	}

	/**
	 * Get the status of the given branch.
	 *
	 * @param branch the branch to get the status for
	 * @param request  the repository to run the Git commands on
	 * @param includeRemote  <code>true</code> - also evaluate the status if the tracking branch
	 *        is a local branch
	 * @param allowNoUpstream if <code>false</code>, return
	 *        a status only if the branch has an upstream
	 * @param cancelCheck the cancel check
	 * @return the tracking status of the branch or <code>null</code> if it could not be evaluated
	 */
	public static TrackingStatus forBranch(Branch branch, GraphRequest request, boolean includeRemote, boolean allowNoUpstream, CancelCheck cancelCheck) throws OperationException {
		if (branch == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (request == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		if (cancelCheck == null) throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");

		// A new RefsSnapshot is created from the repository and config on every call.
		return compute(branch, RefsSnapshot.create(request.getRepository(), request.getConfig()), request, includeRemote, allowNoUpstream, cancelCheck);
	}

	/**
	 * Get the tracking status of the given branch.
	 *
	 * @param branch the branch to evaluate the status for
	 * @param trackingStore  the implementation of the tracking properties lookup
	 * @param request the Git repository to run the Git commands on
	 * @param includeRemote <code>true</code> - also evaluate the status if the tracking branch
	 *        is a local branch
	 * @param allowNoUpstream if <code>false</code>, return
	 *        a status only if the branch has an upstream
	 * @param cancelCheck the cancel check
	 * @return the status or <code>null</code> if the branch is neither HEAD nor a local branch,
	 * the tracking branch is a local branch but <code>includeRemote</code> is <code>false</code>,
	 * or the status could not be evaluated
	 */
	public static TrackingStatus compute(Branch branch, RefsSnapshot trackingStore, GraphRequest request, boolean includeRemote, boolean allowNoUpstream, CancelCheck cancelCheck) throws OperationException {
		if (branch == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (trackingStore == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		if (request == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		if (cancelCheck == null) throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");

		// Only HEAD and local branches have a tracking status; any other branch is logged and
		// yields null.
		if (!branch.isHead() && !branch.isLocal()) {
			LOG.warn("Can't evaluate tracking state for non-local branch '" + branch + "'.");
			return null;
		}

		TrackingStatus status;
		ParentInfo prefs = trackingStore.getTrackingInfo(branch);
		if (prefs == null) {
			// Without tracking info, HEAD is evaluated against all refs unless the options mark
			// HEAD as tracked.
			if (branch.isHead() && !request.getOptions().isHeadTracked()) {
				status = forUnknownBranch(trackingStore, request, cancelCheck);
			} else {
				status = forTrackedBranch(branch, trackingStore, allowNoUpstream, request, null, cancelCheck);
			}
		} else {
			Branch trackingBranch = prefs.getTrackedBranch();
			// Tracking info without a tracked branch is handled like missing tracking info.
			if (trackingBranch == null) {
				status = forTrackedBranch(branch, trackingStore, allowNoUpstream, request, null, cancelCheck);
			} else if (trackingBranch.isLocal()) {
				if (includeRemote) {
					status = forBranches(branch, trackingBranch, trackingStore, request, cancelCheck);
				} else {
					status = null;
				}
			} else {
				// A non-local tracked branch is passed on as the fallback upstream.
				status = forTrackedBranch(branch, trackingStore, allowNoUpstream, request, trackingBranch, cancelCheck);
			}
		}

		return status;
	}

	/**
	 * Check whether the date string of the given listing can be
	 * parsed to a non-negative time.
	 */
	public static boolean hasValidDate(CommitListing ref) {
		if (ref == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		String dateString = ref.getDateString();
		// A listing without a date string counts as having no valid date.
		if (dateString == null) {
			return false;
		}
		RevFilter dateFilter = new RevFilter();
		try {
			// A negative time is treated like an unparseable date.
			return dateFilter.parse(dateString).getTime() >= 0L;
		} catch (RevFilterException ignore) {
			return false;
		}
	}

	/**
	 * Get the tracking status of the given branch.
	 *
	 * @param branch the branch to get the commits for
	 * @param trackingStore  the implementation of the tracking properties lookup
	 * @param allowNoUpstream if <code>false</code>, return
	 *        a status only if the branch has an upstream
	 * @param request  the Git repository to perform the commands on
	 * @param trackingBranch tracking branch of <code>branch</code> used if no upstream is found, or <code>null</code>
	 * @param cancelCheck the check to cancel a running operation.
	 * @return the tracking status or <code>null</code> if the branch has no tip commit or no upstream
	 * while <code>allowNoUpstream</code> is <code>false</code>
	 */
	public static TrackingStatus forTrackedBranch(Branch branch, RefsSnapshot trackingStore, boolean allowNoUpstream, GraphRequest request, Branch trackingBranch, CancelCheck cancelCheck) throws OperationException {
		if (branch == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (trackingStore == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		if (request == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		if (cancelCheck == null) throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");

		JGitRepository repo = request.getRepository();
		Commit tip = repo.getCommit(branch);
		if (tip == null) {
			return null;
		}

		GitRepo trackedBranch = trackingStore.findUpstream(branch, null, false);
		GitRepo master = trackingStore.findPushTargets(branch, null, false, false);
		List replicationBranches = master != null ? (List)master.getValue():Collections.emptyList();

		Branch configured = trackingStore.getConfiguredUpstream(branch);
		// Upstream precedence: the configured upstream, then the looked-up one, then the given
		// trackingBranch.
		Branch upstream = configured;
		if (upstream == null) {
			upstream = trackedBranch != null ? (Branch)trackedBranch.getValue(): trackingBranch;
		}

		if (upstream == null && !allowNoUpstream) {
			return null;
		}

		// Only the first push target is used; with none, master2 is null and no separate push pass
		// runs.
		Branch master2 = replicationBranches.size() > 0 ? (Branch)replicationBranches.get(0): null;

		List pushableCommits = new ArrayList();
		List trackingLog = new ArrayList();
		List remoteLog = new ArrayList();
		// commits ahead are counted against the push target if it differs from the upstream
		boolean separatePushTarget = master2 != null && !Objects2.equal(upstream, master2);
		// Pushable candidates and behind commits always come from this pass against the upstream;
		// ahead commits only when no separate push target exists.
		boolean hasUpstreamCommit = evaluateTracking(tip, upstream, pushableCommits, separatePushTarget ? null : trackingLog, remoteLog, trackingStore, request, cancelCheck);

		if (separatePushTarget) {
			evaluateTracking(tip, master2, null, trackingLog, null, trackingStore, request, cancelCheck);
		}

		// Only the first-parent chain from the first collected commit is counted, so the counts
		// can be lower than the number of commits collected.
		List aheadListings = collectLinear(trackingLog, repo);
		List behindListings = collectLinear(remoteLog, repo);
		// With an upstream commit, pushable candidates are cut down to commits that are ahead;
		// without one, all candidates remain.
		if (hasUpstreamCommit) {
			pushableCommits.retainAll(new HashSet(CommitListing.getCommits(aheadListings)));
		}

		List<CommitListing> pushable = new ArrayList<>();
		// Each listing with a valid date clears the list, so only undated listings after the last
		// dated one survive. Example: chain A(undated), B(dated), C(undated), D(undated) leaves
		// [C, D].
		for (CommitListing l: (List<CommitListing>)collectLinear(pushableCommits, repo)) {
			if (!hasValidDate(l)) {
				pushable.add(l);
			} else {
				pushable.clear();
			}
		}

		// The configured upstream is stored as upstream and the resolved one as remote, so
		// getUpstream may be null while getRemote is not.
		return new TrackingStatus(branch, configured, upstream, tip, aheadListings.size(), behindListings.size(), pushable, master2, trackingStore);
	}

	public static List collectUnmergedEntries(RefsSnapshot trackingStore, JGitRepository repo) {
		List<ResolvedRef> openedBranches = new ArrayList<>();
		Branches.collectRefs(null, null, openedBranches, repo.getRefs());
		// Refs whose remote settings mark a mirror are dropped; refs without a remote or without
		// remote settings are always kept.
		if (!INCLUDE_MIRROR_REMOTES) {
			for (Iterator iter = openedBranches.iterator(); iter.hasNext();) {
				ResolvedRef entry = (ResolvedRef)iter.next();
				RemoteKey target = entry.getBranch().getRemote();
				if (target != null) {
					TagInfo info = trackingStore.getRemoteSettings(target);
					if (info != null && info.isMirror()) {
						iter.remove();
					}
				}
			}
		}
		return openedBranches;
	}

	/**
	 * Check whether the current branch and its tracking branch have a common base.
	 *
	 * @param request the request information
	 * @param cancelCheck the check for canceling the search for a common base.
	 * @return <code>true</code> - a common base was found, <code>false</code> - there is no
	 * current branch, no tracking branch, one of the commits is missing or no common base was found,
	 * <code>null</code> - there is neither a current branch nor a HEAD commit
	 */
	public static Boolean isUpstreamUpToDate(GraphRequest request, CancelCheck cancelCheck) throws OperationException {
		if (request == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (cancelCheck == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

		JGitRepository repo = request.getRepository();
		Branch branch = repo.getCurrentBranch();
		if (branch == null) {
			return repo.getHeadCommit() == null ? null : Boolean.FALSE;
		}

		RefsSnapshot index = RefsSnapshot.create(repo, request.getConfig());
		ParentInfo prefs = index.getTrackingInfo(branch);
		if (prefs == null) {
			return false;
		}
		Branch trackingBranch = prefs.getTrackedBranch();
		if (trackingBranch == null) {
			return false;
		}

		Commit tip = repo.getCommit(branch);
		Commit trackingTip = repo.getCommit(trackingBranch);
		if (tip == null || trackingTip == null) {
			return false;
		}

		// Only whether a merge base exists is returned; how far either side is ahead or behind is
		// not evaluated.
		MergeBaseFinder finder = new MergeBaseFinder(repo);
		finder.addGreen(trackingTip);
		finder.addRed(tip);
		return finder.hasMergeBase(cancelCheck);
	}

	/**
	 * Get the status of the HEAD commit without any tracking information.
	 *
	 * @param trackingStore  the implementation of the tracking properties lookup
	 * @param request  the request to access the repository
	 * @param cancelCheck the cancel check
	 * @return the tracking status or <code>null</code> if the repository has no HEAD commit
	 */
	public static TrackingStatus forUnknownBranch(RefsSnapshot trackingStore, GraphRequest request, CancelCheck cancelCheck) throws OperationException {
		if (trackingStore == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (request == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		if (cancelCheck == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");

		JGitRepository repo = request.getRepository();
		Commit tip = repo.getHeadCommit();
		if (tip == null) {
			return null;
		}

		List commitsAhead = new ArrayList();
		// With no tracking branch, every collected ref is added as red against the tip, and no
		// ahead or behind lists are filled.
		evaluateTracking(tip, null, commitsAhead, null, null, trackingStore, request, cancelCheck);

		List result = new ArrayList();
		// Same date rule as in forTrackedBranch: only undated listings after the last dated one
		// remain.
		for (Iterator iter = collectLinear(commitsAhead, repo).iterator(); iter.hasNext();) {
			CommitListing c = (CommitListing)iter.next();
			if (!hasValidDate(c)) {
				result.add(c);
			} else {
				result.clear();
			}
		}

		// Without a branch, both counts are 0 and head, upstream, remote and push target are null.
		return new TrackingStatus(null, null, null, tip, 0, 0, result, null, trackingStore);
	}


	/**
	 * Collect the first-parent chain of listings starting at the first of the given commits,
	 * as long as each commit of the chain is contained in the given commits.
	 *
	 * @param commits the commits to collect the chain from
	 * @param repo  the repository to get the listings from
	 * @return the chain of commit listings
	 */
	protected static List collectLinear(List commits, JGitRepository repo) {
		if (commits == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (repo == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

		// The set gives fast membership tests; duplicate input commits collapse.
		Set unmerged = new HashSet(commits);
		if (unmerged.isEmpty()) {
			return Collections.emptyList();
		}
		List result = new ArrayList();

		// The walk starts at the first element, so input order matters. Example: with first
		// parents C to B to A, input [C, B, X] yields C and B, then stops at A; X is never
		// reached.
		CommitListing listing = repo.getListing((Commit)commits.get(0));
		// The walk also ends at a commit without parents or when the repository has no listing for
		// the next parent.
		while (listing != null) {
			Commit commit = listing.getCommit();
			if (!unmerged.contains(commit)) {
				break;
			}
			result.add(listing);

			CommitListing next = null;
			if (listing.getParents().size() > 0) {
				Commit parent = listing.getParents().get(0);
				next = repo.getListing(parent);
			}
			listing = next;
		}
		return result;
	}

	/**
	 * Collect the commits ahead of and behind the remote branch of the given tracking status.
	 *
	 * @param trackingStatus the evaluated tracking status
	 * @param commitsAhead receives the listings of the commits of the tip that are not contained in the remote branch
	 * @param commitsBehind receives the listings of the commits of the remote branch that are not contained in the tip
	 * @param request the request providing the repository
	 * @param cancelCheck the cancel check
	 */
	public static void collectTrackingCommits(TrackingStatus trackingStatus, List commitsAhead, List commitsBehind, GraphRequest request, CancelCheck cancelCheck) throws OperationException {
		if (trackingStatus == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (commitsAhead == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		if (commitsBehind == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		if (request == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		if (cancelCheck == null) throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");

		Branch branch = trackingStatus.getRemote();
		JGitRepository repository = request.getRepository();
		// Without a remote, or when the remote has no commit, both lists are left untouched.
		if (branch == null) {
			return;
		}
		Commit tip = repository.getCommit(branch);
		if (tip == null) {
			return;
		}
		MergeBaseFinder finder = new MergeBaseFinder(repository, true);
		finder.addGreen(trackingStatus.getTip());
		finder.addRed(tip);
		List ahead = new ArrayList();
		List behind = new ArrayList();
		finder.collectMergeBases(ahead, behind, null, cancelCheck);
		// Results are appended to the given lists, not replacing their contents.
		commitsAhead.addAll(collectLinear(ahead, repository));
		commitsBehind.addAll(collectLinear(behind, repository));
	}

	/**
	 * Create the status object.
	 *
	 * @param head the evaluated branch or <code>null</code>
	 * @param upstream the configured upstream branch or <code>null</code>
	 * @param remote the upstream branch or <code>null</code>
	 * @param tip the tip commit of the evaluated branch
	 * @param aheadCount the number of commits ahead
	 * @param behindCount the number of commits behind
	 * @param pushable the list of pushable commit listings
	 * @param pushTarget the push target branch or <code>null</code>
	 * @param trackingStore the tracking properties lookup
	 */
	protected TrackingStatus(Branch head, Branch upstream, Branch remote, Commit tip, int aheadCount, int behindCount, List pushable, Branch pushTarget, RefsSnapshot trackingStore) {
		if (tip == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		if (pushable == null) throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
		if (trackingStore == null) throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");

		this.head = head;
		this.upstream = upstream;
		this.remote = remote;
		this.tip = tip;
		this.aheadCount = aheadCount;
		this.behindCount = behindCount;
		this.pushable = pushable;
		this.pushTarget = pushTarget;
		this.trackingStore = trackingStore;
	}

	/**
	 * Get the evaluated branch.
	 *
	 * @return the branch or <code>null</code>
	 * @see #getRemote()
	 */
	public final Branch getHead() {
		return head;
	}

	/**
	 * Get the configured upstream branch of the evaluated branch.
	 *
	 * @return the configured upstream branch or <code>null</code>
	 */
	public final Branch getUpstream() {
		return upstream;
	}

	/**
	 * Get the upstream branch the status was evaluated against.
	 *
	 * @return the upstream branch or <code>null</code>
	 */
	public Branch getRemote() {
		return remote;
	}

	/**
	 * Get the tip commit of the evaluated branch.
	 *
	 * @return the tip commit
	 *
	 * @see #getAheadCount()
	 * @see #getBehindCount()
	 */
	public final Commit getTip() {
		return tip;
	}

	/**
	 * Get the number of commits ahead.
	 */
	public final int getAheadCount() {
		return aheadCount;
	}

	/**
	 * Get the number of commits behind.
	 */
	public final int getBehindCount() {
		return behindCount;
	}

	/**
	 * Get the commit listings that can be pushed.
	 *
	 * @return an unmodifiable list of the pushable commit listings
	 */
	public final List getPushable() {
		return Collections.unmodifiableList(pushable);
	}

	/**
	 * Get the target branch this branch can be pushed to.
	 *
	 * @return the push target or <code>null</code>
	 */
	public final Branch getPushTarget() {
		return pushTarget;
	}

	private static TrackingStatus forBranches(Branch branch, Branch trackingBranch, RefsSnapshot trackingStore, GraphRequest request, CancelCheck cancelCheck) throws OperationException {
		if (branch == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (trackingBranch == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		if (request == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		if (cancelCheck == null) throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");

		JGitRepository repo = request.getRepository();
		Commit commit = repo.getCommit(branch);
		Commit trackingCommit = repo.getCommit(trackingBranch);
		if ((commit == null) || (trackingCommit == null)) {
			return null;
		}

		MergeBaseFinder finder = new MergeBaseFinder(repo);
		finder.addGreen(repo.getTipCommit(branch));
		finder.addRed(repo.getTipCommit(trackingBranch));

		List ahead = new ArrayList();
		List behind = new ArrayList();
		int numSeen = finder.collectMergeBases(ahead, behind, null, cancelCheck);
		if (LOG.isDebugEnabled()) {
			LOG.debug("Evaluation of tracking state for " + branch + " tracking " + trackingBranch + " of " + ((NamedRepository)request.getRepository()).getName() + " took " + numSeen + " commits.");
		}
		List aheadListings = collectLinear(ahead, repo);
		List behindListings = collectLinear(behind, repo);
		// No pushable commits are computed against a local tracking branch.
		List pushable = Collections.emptyList();

		// The tracking branch is stored as upstream while remote stays null, so
		// collectTrackingCommits adds nothing for this status.
		return new TrackingStatus(branch, trackingBranch, null, commit, aheadListings.size(), behindListings.size(), pushable, null, trackingStore);
	}

	/**
	 * Collects pushable candidates with one finder and ahead/behind commits with another; returns
	 * whether the tracking branch resolved to a commit.
	 */
	private static boolean evaluateTracking(Commit tip, Branch trackingBranch, List pushableCommits, List commitsAhead, List commitsBehind, RefsSnapshot trackingStore, GraphRequest request, CancelCheck cancelCheck) throws OperationException {
		if (tip == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (trackingStore == null) throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
		if (request == null) throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
		if (cancelCheck == null) throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");

		JGitRepository repo = request.getRepository();
		List<ResolvedRef> allLocalAndRemoteEntries = collectUnmergedEntries(trackingStore, repo);

		MergeBaseFinder finder = new MergeBaseFinder(repo);
		// The first finder weighs the tip against other refs for pushable candidates; the second
		// compares only tip and tracking branch.
		MergeBaseFinder trackingFinder = new MergeBaseFinder(repo);
		finder.addGreen(tip);
		trackingFinder.addGreen(tip);
		String currentName = null;
		boolean hasCurrent = false;
		if (trackingBranch != null) {
			RemoteKey trackingRemote = trackingBranch.getRemote();
			// currentName is null when the tracking branch has no remote.
			currentName = trackingRemote != null ? trackingRemote.getName():null;
			Commit commit = repo.getCommit(trackingBranch);
			if (commit != null) {
				hasCurrent = true;
				finder.addRed(commit);
				trackingFinder.addRed(commit);
			}
		}
		for (ResolvedRef entry: allLocalAndRemoteEntries) {
			// Without a tracking branch every ref is red, so pushable candidates are judged
			// against all refs.
			if (trackingBranch == null) {
				finder.addRed(entry.getCommit());
			} else {
				RemoteKey otherRemote = entry.getBranch().getRemote();
				String otherName = otherRemote != null ? otherRemote.getName():null;
				// other branches of the tracking branch's remote
				if (Objects2.equal(currentName, otherName) && !Objects2.equal(trackingBranch, entry.getBranch())) {
					// The tracking branch itself is excluded since it is already red; with a null
					// currentName this picks refs that have no remote.
					finder.addOrange(entry.getCommit());
				}
			}
		}
		// Any of the receiving lists may be null, as the second pass in forTrackedBranch passes
		// null for pushable and behind commits.
		int numCommits = finder.collectMergeBases(pushableCommits, null, null, cancelCheck);
		// The ahead/behind pass runs only if the tracking branch has a commit; otherwise those
		// lists stay unchanged.
		if (trackingBranch != null && hasCurrent) {
			numCommits += trackingFinder.collectMergeBases(commitsAhead, commitsBehind, null, cancelCheck);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("Evaluation of tracking state for " + tip + " tracking " + trackingBranch + " of " + ((NamedRepository)repo).getName() + " took " + numCommits + " log entries.");
			LOG.debug("  ahead commits: " + commitsAhead);
			LOG.debug("  behind commits: " + commitsBehind);
			LOG.debug("  pushable commits: " + pushableCommits);
		}
		return hasCurrent;
	}
}
