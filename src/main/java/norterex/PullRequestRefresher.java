/*
 * Refreshes the pull request and comment data kept in a PullRequestStore for the repositories of a
 * configured server. refresh first fills per-repository multimaps from the store's previous
 * results. It then creates an API for each repository it may need and loads the stored pull
 * request head records from a workspace. After that, for each repository to refresh, it replaces
 * that repository's incoming and outgoing pull requests and comments, and writes them to the store
 * after each step. Error messages are gathered into one text on the store. Once the main try block
 * has started, the finally block notifies the sink and releases the workspace.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.PullRequestStore.RefreshSink;
import norterex.AbstractRefreshView.RefreshTask;
import norterex.RepositoryApi.RepositoryInfo;

public class PullRequestRefresher implements RefreshTask {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.stash.log.refresh");
    /**
     * Page limits passed to every pull request and comment fetch. They are read from settings
     * once, when the class loads.
     */
    private static final int pullRequestPageLimit = Settings2.getInt("stash.pullRequestPageLimit", 1, Integer.MAX_VALUE, 3);
    private static final int commentPageLimit = Settings2.getInt("stash.commentPageLimit", 1, Integer.MAX_VALUE, 3);
    private final BranchEntry repository;
    private final PullRequestStore store;
    private final RepositorySessionFactory settings;
    private final RefreshSink sink;
    private final GitContext context;
    private final boolean interactive;
    private final EdtContext progress;
    /**
     * Starts equal to interactive and is cleared after the first error dialog, so one refresher
     * shows at most one dialog.
     */
    private boolean showErrors;
    /**
     * Explicit repositories to refresh. When null, every configured repository is refreshed.
     * Non-null entries are also given APIs before the loop.
     */
    private final Set repositories;

    /**
     * Returns the server configuration for the repository. When none exists it returns null, and
     * first shows a warning dialog if reportErrrors is set.
     */
    public static ServerConfiguration loadConfiguration(@NotNull BranchEntry repository, @NotNull GitContext context, boolean reportErrrors, @NotNull EdtContext progress) {
        ServerConfiguration configuration = ServerConnections.getConfiguration(repository, context);
        if (configuration == null) {
            log.debug("Configuration is null.");
            if (reportErrrors) {
                Dialogs.showWarning("Bitbucket Server", "Bitbucket Server is not configured.", "You can configure your Bitbucket Server account in the Preferences.", false, progress);
            }
            return null;
        }
        return configuration;
    }

    @NotNull
    public static PathListResult fetchPullRequests(RepositoryApi api, @Nullable PullRequestListener listener) {
        RepositoryId repository = api.getRepository();
        PathListResult result = api.getPullRequests(pullRequestPageLimit, new PullRequestCallbackAdapter(listener, repository));
        PathListResult result2 = new PathListResult(createEntries(repository, result.getPaths()), result.isRecursive());
        return result2;
    }

    @Override
    public void refresh(@NotNull StatusSink statusSink, @NotNull CancelCheck cancelCheck) throws ScanException {
        // Clears the earlier error first, so a run with no failures leaves no old message behind.
        this.store.setErrorMessage((String) null);
        ServerConfiguration config = (ServerConfiguration) this.store.getConfiguration();
        // Without a configuration the store is emptied and nothing is fetched. This return comes
        // before the try block, so refreshFinished is not called.
        if (config == null) {
            this.store.clear();
            return;
        }
        StringBuilder errorMessage = new StringBuilder();
        // allPullRequests and prevComments start with the store's previous data, keyed by
        // repository, while allComments holds only comments fetched in this run. Each repository
        // refreshed below loses its old entries, so repositories that are not refreshed keep their
        // earlier data.
        MultiMap allPullRequests = MultiMap.create();
        MultiMap prevComments = MultiMap.create();
        MultiMap allComments = MultiMap.create();
        // Maps each repository id to the second value returned by createApi. Each pull request's
        // target repository is later mapped to the same value as the repository it was read
        // through.
        Map apis = new HashMap();
        GraphRequest partialWorkspace = null;
        Set prevPullRequests = this.store.getPullRequests();
        if (prevPullRequests != null) {
            for (PullRequestEntry pullRequest : (Set<PullRequestEntry>) prevPullRequests) {
                allPullRequests.put(pullRequest.getRepository(), pullRequest);
            }
        }
        Set prevComments2 = this.store.getComments();
        if (prevComments2 != null) {
            for (Comment comment : (Set<Comment>) prevComments2) {
                prevComments.put(comment.getRepository(), comment);
            }
        }
        try {
            // Insertion-ordered union of the configured repositories, the repositories with stored
            // comments and the explicit selection, so that every repository whose comments may be
            // stored gets an API.
            Set searchRepos = new LinkedHashSet();
            searchRepos.addAll(ServerConfiguration.getRepositories(config));
            searchRepos.addAll(prevComments.keySet());
            if (this.repositories != null) {
                searchRepos.addAll(this.repositories);
            }
            for (RepositoryId searchRepo : (Set<RepositoryId>) searchRepos) {
                log.debug("Creating RepositoryAPI for " + searchRepo);
                try {
                    apis.put(searchRepo, ServerConnections.createApi(this.interactive, this.context, this.repository, searchRepo, this.progress).getSecond());
                } catch (CancelledException e) {
                    log.debug(" ... cancelled");
                    return;
                } catch (OperationException exception) {
                    // reportError returns false in every case, so any failure here records its
                    // message and then ends the refresh.
                    if (!reportError(exception, errorMessage, this.store)) {
                        log.debug(" ... " + exception.getMessage());
                        return;
                    }
                }
            }
            // The workspace must be opened before the loop, because the stored pull request heads
            // and the internal ref lookup both read from it. It is released in the finally block.
            partialWorkspace = new RepositoryEnvironmentProvider(this.context.getWorkspace(), false, this.progress).open(this.repository::getFile, 2);
            Map slgHashes;
            try {
                // Maps pull request id to a PullRequestHead record. It decides which incoming pull
                // requests get their comments loaded, and with which commit.
                slgHashes = PullRequestStore.loadPullRequestHeads(partialWorkspace);
            } catch (OperationException exception2) {
                reportError(exception2, errorMessage, this.store);
                return;
            }
            // Refreshes only the explicit selection, or every configured repository when there is
            // none.
            for (RepositoryId repo : this.repositories == null ? new HashSet<RepositoryId>(ServerConfiguration.getRepositories(config)) : (Set<RepositoryId>) this.repositories) {
                log.info("Refreshing repository '" + repo + "'.");
                // This repository's old data is dropped before any fetch, so a failure below
                // leaves nothing old for it. prevComments must lose it too, or unionItems would
                // merge its old comments back in.
                allPullRequests.removeAll(repo);
                allComments.removeAll(repo);
                prevComments.removeAll(repo);
                try {
                    // keeps the OperationAbortedException handler below reachable
                    if (false) {
                        throw (OperationAbortedException) null;
                    }
                    // The first value of the createApi pair is the RepositoryApi used for
                    // fetching. The second value is what was stored in apis.
                    RepositoryApi api = (RepositoryApi) ServerConnections.createApi(this.interactive, this.context, this.repository, repo, this.progress).getFirst();
                    statusSink.setMessage("Reading repository info from '" + repo.getDisplayName() + "'.");
                    RepositoryInfo pullRequestInfo = api.getRepositoryInfo();
                    ScanException.checkCancelled(cancelCheck);
                    allPullRequests.removeAll(repo);
                    statusSink.setMessage("Reading incoming pull requests from '" + repo.getDisplayName() + "'.");
                    // Incoming pull requests, where an entry whose source has no URL may be
                    // rewritten by resolveInternalRefs against the workspace.
                    PathListResult result = resolveInternalRefs(fetchPullRequests(api, null), partialWorkspace);
                    allPullRequests.putAll(repo, result.getPaths());
                    ScanException.checkCancelled(cancelCheck);
                    statusSink.setMessage("Reading outgoing pull requests from '" + repo.getDisplayName() + "'.");
                    PathListResult outgoingPrs = fetchOutgoing(pullRequestInfo, api);
                    allPullRequests.putAll(repo, outgoingPrs.getPaths());
                    ScanException.checkCancelled(cancelCheck);
                    // The store gets the pull requests before any comments are read, so they
                    // appear even if comment loading then fails. Only repositories that are still
                    // configured pass filterByConfiguration.
                    this.store.setPullRequests(this.repository, filterByConfiguration(allPullRequests, config), result.isRecursive() || outgoingPrs.isRecursive(), this.settings);
                    ScanException.checkCancelled(cancelCheck);
                    statusSink.setMessage("Reading comments from '" + repo.getDisplayName() + "'.");
                    boolean changed = false;
                    // Chooses, for each of this repository's pull requests, the commit used to
                    // look up its comments.
                    for (PullRequestEntry pullRequest2 : (Set<PullRequestEntry>) allPullRequests.get(repo)) {
                        PullRequest prInfo = pullRequest2.getPullRequest();
                        RepositoryId fromRepo = (RepositoryId) prInfo.getTarget().getRemote();
                        Commit commit;
                        if (pullRequest2.isIncoming()) {
                            PullRequestHead logRecord = (PullRequestHead) slgHashes.get(prInfo.getId());
                            // An incoming pull request is skipped unless a head record exists for
                            // its id and the record's source commit matches the pull request's
                            // source commit. When both hold, the record's commit is used.
                            if (logRecord == null || !((FixedCommitMatcher) prInfo.getSource().getCommit()).matches(logRecord.getSourceCommit())) {
                                continue;
                            }
                            commit = logRecord.getCommit();
                        } else {
                            // An outgoing pull request uses its own source commit.
                            commit = ((FixedCommitMatcher) pullRequest2.getPullRequest().getSource().getCommit()).peekCommit();
                        }
                        // Comments are read through an API for the pull request's target
                        // repository.
                        PathListResult comments = api.forRepository(fromRepo).getComments(prInfo, commit, commentPageLimit);
                        allComments.putAll(repo, new ArrayList(comments.getPaths()));
                        // changed becomes true if any comment listing for this repository reports
                        // isRecursive.
                        changed |= comments.isRecursive();
                        allComments.putAll(repo, new ArrayList(api.forRepository(fromRepo).getCommitComments(prInfo, commit)));
                        // Maps the target repository to the same API value as the repository being
                        // refreshed.
                        apis.put(fromRepo, apis.get(repo));
                    }
                    ScanException.checkCancelled(cancelCheck);
                    // Stores this run's comments merged with older ones that have no newer comment
                    // with the same id.
                    this.store.setComments(unionItems(allComments, prevComments), apis, changed);
                    ScanException.checkCancelled(cancelCheck);
                } catch (OperationAbortedException | CancelledException e3) {
                    log.warn(e3.getMessage(), e3);
                    return;
                } catch (IOException e2) {
                    // Other failures first drop this repository's partial data, and then report
                    // the error. Since reportError returns false, the refresh stops there.
                    allPullRequests.removeAll(repo);
                    allComments.removeAll(repo);
                    if (!reportError(e2, errorMessage, this.store)) {
                        return;
                    }
                } catch (OperationException exception3) {
                    allPullRequests.removeAll(repo);
                    allComments.removeAll(repo);
                    if (!reportError(exception3, errorMessage, this.store)) {
                        return;
                    }
                }
            }
            // After all repositories, this run's comments are stored together with the
            // previous ones of repositories not refreshed. The truncation flag is kept as it was.
            this.store.setComments(unionItems(allComments, prevComments), apis, this.store.isCommentsTruncated());
        } finally {
            // Runs on every exit from the try block, early returns included, so the sink receives
            // the store's final state.
            this.sink.refreshFinished(this.store.getPullRequestResult(), this.store.isCommentsTruncated(), this.store.getCommentResult());
            if (partialWorkspace != null) {
                partialWorkspace.release();
            }
        }
    }

    public PullRequestRefresher(@NotNull BranchEntry repository, @NotNull PullRequestStore store, boolean interactive, Set repositories, @NotNull RepositorySessionFactory settings, @NotNull RefreshSink sink, @NotNull GitContext context, @NotNull EdtContext progress) {
        this.repository = repository;
        this.store = store;
        this.interactive = interactive;
        this.showErrors = interactive;
        this.repositories = repositories;
        this.settings = settings;
        this.context = context;
        this.progress = progress;
        this.sink = sink;
    }

    /**
     * Logs the exception and appends its message as a new line to the gathered text, then puts the
     * whole text on the store. The text is also shown in a dialog, but only for the first error
     * and only while showErrors is set. It returns false in every case.
     */
    private boolean reportError(Exception exception, StringBuilder errorMessage, PullRequestStore store) {
        log.warn(exception.getMessage(), exception);
        errorMessage.append(exception.getMessage());
        errorMessage.append("\n");
        store.setErrorMessage(errorMessage.toString());
        if (this.showErrors) {
            Dialogs.showError("Bitbucket Server", "Refresh failed.", errorMessage.toString(), false, this.progress);
            this.showErrors = false;
        }
        return false;
    }

    /**
     * Entries whose source has a URL are kept as they are. Entries whose source has no URL are
     * internal, and all of them must share one target URL, which is asserted. The remote's refs
     * under refs/pull-requests are listed once. An internal entry whose
     * refs/pull-requests/<id>/from ref points at its expected source commit gets a new source spec
     * built from that URL and ref. For example, id 7 looks up refs/pull-requests/7/from. A missing
     * or mismatched ref keeps the entry unchanged and logs a warning. The output lists the kept
     * entries first and the internal ones after them.
     */
    private static PathListResult resolveInternalRefs(PathListResult result, GraphRequest partialWorkspace) throws OperationException {
        List prList = new ArrayList();
        List internalRefs = new ArrayList();
        UrlBuilder remoteUrl = null;
        for (PullRequestEntry ref : (List<PullRequestEntry>) result.getPaths()) {
            PullRequest refInfo = ref.getPullRequest();
            if (refInfo.getSource().getUrl() != null) {
                prList.add(ref);
            } else {
                internalRefs.add(ref);
                UrlBuilder url = Assertions.assertNotNull(refInfo.getTarget().getUrl());
                if (remoteUrl == null) {
                    remoteUrl = url;
                } else {
                    Assertions.assertTrue(remoteUrl.equals(url));
                }
            }
        }
        // remoteUrl is set whenever internalRefs is non-empty, so when there are no internal
        // entries the input is returned unchanged.
        if (!internalRefs.isEmpty() && remoteUrl != null) {
            LsRemoteCommand repository = new LsRemoteCommand(partialWorkspace.getRepository(), partialWorkspace.getExecutor(), partialWorkspace.getConfiguration());
            Map commits = repository.listRefs(new RemoteLocation(remoteUrl), "refs/pull-requests", CommandOutputListener.DEFAULT, CancelCheck.NONE);
            for (PullRequestEntry ref2 : (List<PullRequestEntry>) internalRefs) {
                PullRequest refInfo2 = ref2.getPullRequest();
                long pullRequestId = refInfo2.getId();
                Branch sourceBranch = Branch.create("refs/pull-requests/" + pullRequestId + "/from");
                Commit commit = (Commit) commits.get(sourceBranch);
                if (commit == null) {
                    log.warn("Could not find internal pull request source ref '" + sourceBranch + "'");
                    prList.add(ref2);
                } else {
                    RemoteSpec remoteSpec = refInfo2.getSource();
                    Commit commit2 = ((FixedCommitMatcher) remoteSpec.getCommit()).peekCommit();
                    if (!Objects2.equal(commit, commit2)) {
                        log.warn("Internal pull request source ref '" + sourceBranch + "' points to obsolete commit " + commit + " -- expected commit is " + commit2);
                        prList.add(ref2);
                    } else {
                        RemoteSpec newRemoteSpec = new RemoteSpec(remoteSpec.getRemote(), remoteUrl, remoteSpec.getRef(), sourceBranch, remoteSpec.getCommit());
                        PullRequest updatedRefInfo = new PullRequest(refInfo2.getId(), refInfo2.getTitle(), refInfo2.getTarget(), newRemoteSpec, refInfo2.getDescription(), refInfo2.getAuthor(), refInfo2.getState(), refInfo2.getReviewers());
                        prList.add(PullRequestEntry.create(ref2.getRepository(), ref2.isIncoming(), updatedRefInfo));
                    }
                }
            }
            return new PathListResult(prList, result.isRecursive());
        }
        return result;
    }

    /**
     * Each pull request becomes an incoming entry. One whose source remote equals the repository
     * also gets an outgoing entry. For example, a pull request from A to A read for A yields two
     * entries, while one whose source is another repository yields one.
     */
    static List createEntries(RepositoryId repository, List pullRequests) {
        List result = new ArrayList();
        for (PullRequest pullRequest : (List<PullRequest>) pullRequests) {
            result.add(PullRequestEntry.create(repository, true, pullRequest));
            if (((RepositoryId) pullRequest.getSource().getRemote()).equals(repository)) {
                result.add(PullRequestEntry.create(repository, false, pullRequest));
            }
        }
        return result;
    }

    @NotNull
    private static Set filterByConfiguration(@NotNull MultiMap allComments, @NotNull ServerConfiguration config) {
        List enabled = ServerConfiguration.getRepositories(config);
        Set filteredItems = new HashSet();
        Set usedIncomingPRs = new HashSet();
        Set usedOutgoingPRs = new HashSet();
        for (RepositoryId project : (Set<RepositoryId>) allComments.keySet()) {
            if (enabled.contains(project)) {
                for (PullRequestEntry item : (Set<PullRequestEntry>) allComments.get(project)) {
                    Set usedPRs = item.isIncoming() ? usedIncomingPRs : usedOutgoingPRs;
                    if (usedPRs.add(item.getPullRequest().getId())) {
                        filteredItems.add(item);
                    }
                }
            }
        }
        return filteredItems;
    }

    @NotNull
    private static Collection unionItems(@NotNull MultiMap one, @NotNull MultiMap two) {
        HashSet ids = new HashSet();
        HashSet result = new HashSet();
        for (RepositoryId repo : (Set<RepositoryId>) one.keySet()) {
            for (Comment item : (Set<Comment>) one.get(repo)) {
                result.add(item);
                ids.add(item.getId());
            }
        }
        for (RepositoryId repo2 : (Set<RepositoryId>) two.keySet()) {
            for (Comment item2 : (Set<Comment>) two.get(repo2)) {
                if (!ids.contains(item2.getId())) {
                    result.add(item2);
                }
            }
        }
        return result;
    }

    /**
     * Outgoing pull requests are those in the upstream repository whose source is this repository.
     * They are stored under the API's repository and marked as outgoing. With no upstream, the
     * result is empty and not recursive.
     */
    private static PathListResult fetchOutgoing(RepositoryInfo info, RepositoryApi api) {
        RepositoryId repo = info.getUpstream();
        if (repo == null) {
            return new PathListResult(Collections.emptyList(), false);
        }
        RepositoryApi target = api.forRepository(repo);
        List resultPRs = new ArrayList();
        PathListResult pullRequests = target.getPullRequests(pullRequestPageLimit, null);
        for (PullRequest pullRequest : (List<PullRequest>) pullRequests.getPaths()) {
            if (Objects2.equal(info.getRepository(), pullRequest.getSource().getRemote())) {
                resultPRs.add(PullRequestEntry.create(api.getRepository(), false, pullRequest));
            }
        }
        return new PathListResult(resultPRs, pullRequests.isRecursive());
    }
}
