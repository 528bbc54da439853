/*
 * Builds an in-memory commit graph snapshot (RepoSnapshot) for one repository and serves graph
 * operations over it. buildState walks the repository once to fill a fresh snapshot. It adds nodes
 * for extra commits, stash commits hung under their base commits, an artificial "Merging" node
 * when two or more merge entries are collected, and nodes for resolved refs. initialize stores a
 * first snapshot. refresh builds a new one and loads commits into it through
 * LimitedRefreshCallback before swapping it in. loadRange streams more commits into the current
 * snapshot through NodeRefreshCallback, and both callbacks pass each walked commit to
 * insertCommit. This object's monitor guards the state field and node insertion, while slow
 * repository work runs outside it.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.jetbrains.annotations.NotNull;

public final class GraphCache extends AbstractGraphCache implements GraphProvider {

  /**
   * When FULL or FULL_HISTORY, buildState treats the scan as bare and LimitedRefreshCallback lifts
   * its commit budget to Integer.MAX_VALUE.
   */
  final ObjectType mode;
  private final boolean filtered;
  @NotNull
  private final Keys repository;
  private final Commit baseCommit;
  @NotNull
  private final RepoPath options;
  @NotNull
  private final RepoOperations callback;
  @NotNull
  private final LongValueCache stats;
  /**
   * Current snapshot, null until initialize or refresh assigns it. NodeRefreshCallback compares it
   * with its own snapshot to notice that a refresh has replaced it.
   */
  RepoSnapshot state;

  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.log.graph.cache");

  public static Set toSet(Collection collection) {
    return RefIndex.toSet(collection);
  }

  public static Tracker createRepoSource(RepoPath options, JGitRepository repo, CommitWalker walker) {
    return Tracker.create(repo, walker, options);
  }

  public GraphCache(@NotNull RepoHolder holder, Commit baseCommit, ObjectType mode, boolean filtered, @NotNull RepoOperations callback) {
    this.mode = mode;
    this.filtered = filtered;
    this.repository = new Keys(holder.getRepositoryInfo().getRootDirectory());
    this.baseCommit = baseCommit;
    this.options = holder.getRepoPath();
    this.callback = callback;
    stats = new LongValueCache();
  }

  @Override
  @NotNull
  public synchronized Object accept(@NotNull GraphOperation operation) {
    // Needs a loaded snapshot; the node cache is validated before the operation sees it.
    state.nodeCache.ensureValid();

    NodePriority colorProvider = GraphUtil.createPriority(state.nodeCache);
    Object result = operation.compute(colorProvider, state.nodeCache);

    return result;
  }

  @NotNull
  public synchronized RepoView getState() {
    // getLimit also goes through here, so it needs a loaded snapshot as well.
    RepoView repoState = (RepoView) Assertions.notNull(state);
    return repoState;
  }

  public RepoPath getOptions() {
    return options;
  }

  public synchronized boolean isLoaded() {
    return state != null;
  }

  public Keys getRepository() {
    return repository;
  }

  public File getDirectory() {
    return repository.getDirectory();
  }

  public Commit getBaseCommit() {
    return baseCommit;
  }

  public void initialize(@NotNull GraphRequest request, @NotNull ScanOptions input, @NotNull CancelCheck monitor) throws OperationException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Initialize");
    }

    synchronized (this) {
      // An existing snapshot is kept as it is; only its repository state is checked again.
      if (state != null) {
        checkRepoState(state.location.getRepoState());
        return;
      }
    }

    // Built outside the lock, so two concurrent first calls can both build, and the later
    // assignment wins.
    RepoSnapshot newState = buildState(request, input, monitor);

    synchronized (this) {
      this.state = newState;
      // insertCommit records the oldest commit date while buildState handles merge entries;
      // clearing it here means the next non-reset refresh gets no date limit from this snapshot.
      newState.timestamp = null;
    }

    // Checked after the snapshot is stored, so an unsupported repository state still leaves the
    // cache loaded while the exception reaches the caller.
    checkRepoState(newState.getLocation().getRepoState());
  }

  /**
   * Builds a new snapshot with its own session, which the finally block disposes of. It then sets
   * roots, refreshes refs for root options and loads commits into the new snapshot. Only after
   * that does it replace state, so readers keep the old snapshot until loading ends.
   */
  public void refresh(@NotNull NeighborFinder forwarder, @NotNull NeighborFinder backwarder, @NotNull RepositorySessionFactory factory, boolean reset, @NotNull ScanOptions input, @NotNull StatusSink sink, @NotNull CancelCheck monitor) throws OperationException {
    sink.setMessage(Images.text("Initializing"));

    RepoSnapshot newState;
    GraphRequest request = factory.open(repository);
    try {
      newState = buildState(request, input, monitor);
    } finally {
      request.dispose();
    }

    Date timestamp;
    synchronized (this) {
      // Becomes the callback's since date: null with no snapshot or on reset, otherwise the oldest
      // commit date inserted into the old snapshot.
      timestamp = state != null ? (reset ? null : state.timestamp) : null;
    }

    HashSet selection = new HashSet<>(forwarder.getNeighbors(newState));
    // Java evaluates arguments left to right, so collectKnownCommits can first replace stash
    // commits in selection with their base commits before setRoots receives the same set.
    newState.branchCollector.setRoots(selection, collectKnownCommits(options, selection, newState), Collections.emptySet(), false);

    Set known = new HashSet<>();
    // Copied after the stash replacement, so refreshRefs sees base commits rather than stash
    // commits.
    known.addAll(selection);

    if (options.isRoot()) {
      GraphRequest request2 = factory.open(repository);
      try {
        JGitRepository repo = request2.getRepository();
        newState.updater.refreshRefs(this, known, repo, filtered);
      } finally {
        request2.dispose();
      }
    }

    ArrayList entries = new ArrayList<>();
    for (Commit match : (Collection<Commit>) backwarder.getNeighbors(newState)) {
      entries.add(new ForcedRef(match, true));
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug("Refreshing " + (newState.handler != null ? "(filtered)" : "") + " from " + known + " to " + entries);
    }

    ProcessingProgress progress = new ProcessingProgress(sink);
    RefreshLoadListener listener = new RefreshLoadListener(this, progress, newState);
    // Budget example: default mode with root options and no handler gives getPriority 1000, so
    // about 1000 inserted commits are counted; with a handler it is 1.
    AbstractEntrySource callback = new LimitedRefreshCallback(this, newState.nodeCache, this, newState, monitor, progress, timestamp);

    RefLoader loader = new RefLoader(repository, factory);
    newState.branchCollector.logRoots(loader, callback, listener, monitor);

    synchronized (this) {
      // Once swapped, a NodeRefreshCallback still loading into the old snapshot throws
      // CancelledException on its next commit.
      this.state = newState;
    }
  }

  /**
   * collectKnownCommits calls remove and add on selected, so the caller's collection is rewritten
   * in place and has to be mutable.
   */
  public synchronized boolean updateSelection(@NotNull Collection selected, @NotNull Collection unselected) {
    return state.branchCollector.setRoots(selected, collectKnownCommits(options, selected, state), unselected, false);
  }

  public void loadRange(@NotNull RepositorySessionFactory factory, @NotNull ResultHandler handler, @NotNull StatusSink input, @NotNull CancelCheck monitor) throws OperationException {
    RepoSnapshot snapshot;
    NodePriority colorProvider;

    Set branches;
    synchronized (this) {
      // Snapshot, priority provider and roots are taken together under the lock; the walk below
      // then runs without it.
      snapshot = Assertions.notNull(state);
      colorProvider = GraphUtil.createPriority(snapshot.nodeCache);
      branches = Lists.union(new Collection[]{snapshot.branchCollector.getRoots(), snapshot.branchCollector.getAllRoots()});
    }

    if (options.isRoot()) {
      GraphRequest repo2 = factory.open(repository);
      try {
        JGitRepository input1 = repo2.getRepository();
        snapshot.updater.refreshRefs(this, branches, input1, filtered);
      } finally {
        repo2.dispose();
      }
    }

    ProcessingProgress progress = new ProcessingProgress(input);
    // Unlike refresh, this callback has no budget; it stops when the handler rejects a node or
    // when the snapshot is replaced.
    AbstractEntrySource callback = new NodeRefreshCallback(this, snapshot.nodeCache, this, snapshot, monitor, progress, handler, colorProvider);
    LoadListener listener = new LoadListener(this, progress, snapshot, handler);

    RefLoader loader = new RefLoader(repository, factory);
    snapshot.branchCollector.logRoots(loader, callback, listener, monitor);
  }

  public boolean isFiltered() {
    return filtered;
  }

  public int getPriority(RepoView view) {
    // Example: root options with no handler give 1000; any other view gives 1.
    return options.isRoot() && view.getHandler() == null ? 1000 : 1;
  }

  /**
   * Runs without holding the lock and fills a snapshot that no other thread can see yet. Each step
   * adds nodes through createNode or getOrCreateNode.
   */
  private RepoSnapshot buildState(@NotNull GraphRequest request, @NotNull ScanOptions input, @NotNull CancelCheck monitor) throws OperationException {
    // A handler-backed scan uses SortedCommitGraph instead of the branch-aware graph.
    AbstractCommitGraph graph = input.getHandler() != null ? new SortedCommitGraph() : new TopologicalCommitGraph(input.getIncludeBranches());
    // Full modes are treated as bare walks, which also feeds the isRegularFile flag of the
    // snapshot below.
    boolean bare = mode == ObjectType.FULL || mode == ObjectType.FULL_HISTORY;
    // Read from settings on each build, default true, and passed to both the root tracker and
    // runQuery.
    boolean io = Settings2.getBoolean("log.stopAtAdditions", true);
    boolean includeTags = input.getIncludeTags();
    LogRootTracker tracker = new LogRootTracker(options, bare, includeTags, io, stats);

    JGitRepository repo = request.getRepository();
    CommitWalker walker = request.getWalker();

    BranchEntry info = BranchEntry.load(repository.getDirectory(), repo, request.getContext());

    Commit anchor = info.getCurrentCommit();
    // Both the current commit and the base commit are resolved with the parent mode that the tags
    // flag selects; a missing input leaves the result null.
    Commit selected = anchor != null ? resolveCommit(walker, new CommitRefPair(anchor, options), includeTags, monitor) : null;
    Commit head = baseCommit != null ? resolveCommit(walker, new CommitRefPair(baseCommit, options), includeTags, monitor) : null;
    BranchRelations relations = BranchRelations.load(repo, request.getContext());

    // The stash ref is a root with the third flag, which LogGraphModel.refresh passes for Show Stashes (and compares with getShallow).
    RepoSnapshot newState = new RepoSnapshot(this, graph, tracker, info, input.getHandler(), mergeHeads(repo, anchor), bare && selected != null && walker.isRegularFile(options, selected), includeTags, input.getIncludeBranches(), input.getIncludeMerges(), info.getExtraRefs(), Tracker.create(repo, walker, options), new RefIndex(options, input.getIncludeBranches(), filtered), collectShallowCommits(repo, request.getRepoMonitor()), relations, null);
    newState.selected = selected;
    newState.head = head;
    newState.anchor = anchor;
    // The stash list is copied before refIndex.init receives it.
    newState.refIndex.init(info, request.getRefSnapshot(), new ArrayList<>(newState.tracker.getStashes()));

    // When the snapshot's quick flag is set, every extra commit loaded from the repository gets a
    // node before any walk.
    if (newState.quick) {
      newState.extras.load(repo);
      for (Commit commit : newState.extras.getCommits()) {
        getOrCreateNode(commit, null, newState);
      }
    }

    // For root options, each stash entry gets its own node tied to the node of the stash's base
    // commit. The node's commit is set to the stash, and the node is expanded and indexed. An
    // entry whose commit already has a node is only logged.
    if (options.isRoot()) {
      for (Commit stash : newState.tracker.getStashes()) {
        LogCommitNode node = getOrCreateNode(Assertions.notNull(newState.tracker.getBase(stash)), null, newState);

        for (CommitEntry entry : newState.tracker.getEntries(stash)) {
          Commit commit = entry.getCommit();
          LogCommitNode existing = (LogCommitNode) newState.nodeCache.getNode(commit, false);
          if (existing != null) {
            LOG.warn("Stash node " + existing.getId() + " already exists; ignored.");
          } else {
            LogCommitNode stashed = createNode(commit, null, newState, node);
            stashed.setCommit(stash);
            stashed.setExpanded(true);
            attachEntry(stashed, entry);
            newState.refIndex.addNode(stashed);
          }
        }
      }
    }

    // With at least two list items, each is walked separately. visitedCommits is shared across the
    // walks, and CommitCollector gathers the entries into mergeEntries.
    if (newState.listItems.size() >= 2) {
      Map roots = LogRootTracker.computeRootValues(options, newState.listItems, newState.selected, repo);

      Set visitedCommits = new HashSet<>();
      List mergeEntries = new ArrayList<>();
      for (Commit branch : (List<Commit>) newState.listItems) {
        RepoPath start = options;
        RepoPath refOptions = (RepoPath) roots.get(branch);
        // Non-root options switch to the per-branch path from computeRootValues when one exists;
        // root options always walk from the root.
        if (!options.isRoot() && refOptions != null) {
          start = refOptions;
        }

        runQuery(start, branch, bare, newState.bare, io, monitor, new CommitCollector(this, visitedCommits, mergeEntries), new ContextProvider(repo, request.getContext()));
      }

      // Two or more collected entries produce a commit-less "Merging" node linked as child of each
      // entry's node. Nodes created here are then filled by insertCommit, while nodes that already
      // existed are only linked.
      if (mergeEntries.size() >= 2) {
        LogCommitNode artificialNode = createNode(null, "Merging (not yet committed)", newState, null);
        artificialNode.setExpanded(true);
        addToGraph(artificialNode, newState);

        for (CommitEntry entry : (List<CommitEntry>) mergeEntries) {
          Commit commit = entry.getCommit();

          LogCommitNode commitNode = (LogCommitNode) newState.nodeCache.getNode(commit, false);
          boolean processed = false;
          if (commitNode == null) {
            commitNode = createNode(commit, commit.getName(), newState, null);
            processed = true;
          }

          linkNodes(artificialNode, commitNode, newState);
          if (processed) {
            insertCommit(entry, newState, repo, monitor);
          }
        }
      }
    }

    // Resolved once more after the walks; for root options the assertion requires the same commit
    // to come back.
    if (newState.selected != null) {
      Commit selected1 = resolveCommit(walker, new CommitRefPair(newState.selected, options), includeTags, monitor);
      if (selected1 != null) {
        Assertions.check(!options.isRoot() || selected1.equals(newState.selected));
        newState.selected = selected1;
      }
    }

    // Every resolved ref gets a node registered in the index before the callback decides whether a
    // refresh is needed.
    if (options.isRoot()) {
      for (ResolvedRef entry : (Set<ResolvedRef>) newState.refIndex.getEntries()) {
        LogCommitNode node = getOrCreateNode(entry.getCommit(), null, newState);
        newState.refIndex.addNode(node);
      }

      callback.shouldRefresh(newState, new CachedEntryLookup(this, newState), request, false);
    }

    return newState;
  }

  /** HEAD and the commits being merged into it (MERGE_HEAD); empty when no merge is in progress. */
  @SneakyThrows
  private static List mergeHeads(JGitRepository repo, Commit head) {
    List heads = new ArrayList<>();
    List<ObjectId> merging = repo.getRepository().readMergeHeads();
    // Both are required, so a null head yields an empty list even during a merge. Example: head H
    // and merge heads M1, M2 give [H, M1, M2].
    if (head != null && merging != null) {
      heads.add(head);
      merging.forEach(id -> heads.add(ObjectIds.toCommit(id)));
    }
    return heads;
  }

  private Commit resolveCommit(CommitWalker walker, CommitRefPair startPoint, boolean tags, CancelCheck monitor) throws OperationException {
    SimplifyMode mode = LogRootTracker.parentMode(tags);
    return walker.findCommit(startPoint, mode, monitor);
  }

  void markNode(CommitInfo selected, boolean includeTags, RepoSnapshot state) {
    state.refIndex.update(selected, includeTags);
  }

  /**
   * Offers one walked entry to the graph and returns the nodes that became visible, which callers
   * count. The handler can veto the entry outside the lock, and its ScanException is turned into a
   * cancellation. The rest runs under the lock: a node whose entry is already attached is at most
   * made visible again (never for stash nodes). A new entry gets its payload and parent links, and
   * rows are added for stashes based on its commit.
   */
  @NotNull
  List insertCommit(@NotNull CommitEntry entry, @NotNull RepoSnapshot state, @NotNull JGitRepository repo, CancelCheck monitor) throws CancelledException {
    CommitHandler handler;
    synchronized (this) {
      handler = state.getHandler();
    }

    try {
      if (handler != null && !handler.processCommit(entry, state.refIndex.get(entry.getCommit()), repo, monitor)) {
        return Collections.emptyList();
      }
    } catch (ScanException e) {
      throw new CancelledException(e);
    }

    synchronized (this) {
      Commit commit = entry.getCommit();

      state.extras.add(entry);

      LogCommitNode oldCommitNode = getOrCreateNode(commit, null, state);
      state.refIndex.addNode(oldCommitNode);

      // A node starts expanded only when the updater refreshed its commit.
      oldCommitNode.setExpanded(state.updater.refreshed.contains(commit));

      if (oldCommitNode.getEntry() != null) {
        // A stash's nodes are shown with its base commit (below), not where the walk meets them.
        if (oldCommitNode.getStashNode() != null) {
          return Collections.emptyList();
        }
        // Returned only when makeVisible reports a change, so a commit met twice is not counted
        // twice.
        return state.nodeCache.makeVisible(oldCommitNode) ? Collections.singletonList(oldCommitNode) : Collections.emptyList();
      }

      Assertions.check(oldCommitNode.getStashNode() == null);

      if (LOG.isTraceEnabled()) {
        LOG.trace("Adding " + entry.getCommit());
      }

      LogCommitNode commitNode = oldCommitNode;
      attachEntry(oldCommitNode, entry);

      // keep the oldest commit date seen so far
      Date limiter = entry.getDate();
      if (state.timestamp == null) {
        state.timestamp = limiter;
      } else {
        // Example: a stored 10:00 with an entry of 09:00 gives 09:00; an entry of 11:00 keeps
        // 10:00.
        state.timestamp = limiter != null && limiter.getTime() >= state.timestamp.getTime() ? state.timestamp : limiter;
      }

      for (Commit parent : entry.getParents()) {
        // Parent nodes are created on demand and carry the parent's name as text until their own
        // entry arrives.
        LogCommitNode parentNode = getOrCreateNode(parent, parent.getName(), state);
        linkNodes(commitNode, parentNode, state);
      }

      state.nodeCache.addVisible(commitNode);
      List result = new ArrayList<>();
      result.add(oldCommitNode);

      // For each stash based on this commit, a child and its parent are linked only when the child
      // is tied to this commit's node and the parent is untied or tied to it too; any other pair
      // is logged and left unlinked.
      for (Commit parent : state.tracker.getStashesOf(commit)) {
        for (CommitEntry child : state.tracker.getEntries(parent)) {
          LogCommitNode node3 = Assertions.notNull(getOrCreateNode(child.getCommit(), null, state));

          for (Commit c : child.getParents()) {
            LogCommitNode parentNode = getOrCreateNode(c, null, state);
            if (node3.getStashNode() == oldCommitNode && (parentNode.getStashNode() == null || parentNode.getStashNode() == oldCommitNode)) {
              linkNodes(node3, parentNode, state);
            } else {
              LOG.warn("Skipping link between node " + node3.getId() + " and its parent " + parentNode.getId() + " as one of the nodes does not tie to stash " + oldCommitNode.getId());
            }
          }

          LogCommitNode parentNode = (LogCommitNode) node3.getStashNode();
          if (parentNode != null && parentNode != oldCommitNode) {
            LOG.warn("Stash node " + node3.getId() + " should be tied to parent " + parentNode.getId() + " but is added at node " + oldCommitNode.getId());
          } else if (child.getCommit().equals(parent)) {
            // Only the stash commit makes a row; its index and untracked-files commits don't.
            state.nodeCache.addVisible(node3);
            result.add(node3);
          }
        }
      }

      return result;
    }
  }

  private void addToGraph(LogCommitNode node, RepoSnapshot state) {
    state.nodeCache.addVisible(node);
  }

  private static void attachEntry(LogCommitNode node, CommitEntry entry) {
    node.setPayload(entry);
  }

  private void linkNodes(LogCommitNode child, LogCommitNode parent, RepoSnapshot state) {
    if (LOG.isTraceEnabled()) {
      LOG.trace("Linking " + child + " --> " + parent);
    }

    state.nodeCache.link(child, parent);
    // collected therefore holds nodes that are not yet linked as anyone's parent.
    state.collected.remove(parent);
  }

  /**
   * Precondition: no node exists yet for the commit. The commit is null for the artificial merge
   * node, whose text is its label.
   */
  private LogCommitNode createNode(Commit commit, String text, @NotNull RepoSnapshot state, LogCommitNode stashNode) {
    Assertions.check(state.nodeCache.getNode(commit, false) == null);

    LogCommitNode node = new LogCommitNode(commit, text, stashNode, state.pending.contains(commit));
    state.nodeCache.register(node);

    state.collected.add(node);

    return node;
  }

  private void checkRepoState(RepoState state) throws OperationException {
    // Only NORMAL and MERGING repositories can be loaded; any other state stops initialize with a
    // message naming the directory and state.
    if (state != RepoState.NORMAL && state != RepoState.MERGING) {
      throw new OperationException("Can't create Log for repository.", "The repository at '" + repository.getDirectory() + "' is in '" + state + "' state.");
    }
  }

  /**
   * Root options get only the list items. Otherwise the selected commit and every ref commit are
   * added, and stash commits in selected are swapped for their base commits in both selected and
   * the result. Example: selected {S} with base B becomes {B}, and the result holds B but not S.
   * The loop runs over a copy because selected changes inside it.
   */
  @NotNull
  private static Set collectKnownCommits(RepoPath options, @NotNull Collection selected, @NotNull RepoSnapshot state) {
    Set commits = new HashSet<>();
    commits.addAll(state.listItems);

    if (options.isRoot()) {
      return commits;
    }

    if (state.selected != null) {
      commits.add(state.selected);
    }

    for (ResolvedRef entry : (Set<ResolvedRef>) state.refIndex.getEntries()) {
      commits.add(entry.getCommit());
    }

    Collection<Commit> effectiveFilter = new HashSet<>(selected);

    // replace stash commits by their base commits
    for (Commit commit : effectiveFilter) {
      Commit newCommit = state.tracker.getBase(commit);
      if (newCommit != null && !Objects2.equal(commit, newCommit)) {
        selected.remove(commit);
        selected.add(newCommit);
        commits.remove(commit);
        commits.add(newCommit);
      }
    }

    return commits;
  }

  /**
   * Reuses an existing node regardless of text. A new node has no stash link and is added to
   * collected like createNode's nodes.
   */
  static LogCommitNode getOrCreateNode(@NotNull Commit commit, String text, RepoSnapshot state) {
    LogCommitNode oldCommitNode = (LogCommitNode) state.nodeCache.getNode(commit, false);
    if (oldCommitNode == null) {
      oldCommitNode = new LogCommitNode(commit, text, null, state.pending.contains(commit));
      state.nodeCache.register(oldCommitNode);
      state.collected.add(oldCommitNode);
    }

    return oldCommitNode;
  }

  /**
   * Collects the shallow commits JGit records and adds HEAD when the monitor is available and
   * reports a shallow repository. IO and command failures become OperationException, which
   * Lombok's SneakyThrows lets leave without a throws clause.
   */
  @NotNull
  @SneakyThrows
  private static Set collectShallowCommits(@NotNull JGitRepository repo, @NotNull RepoMonitor monitor) {
    Set shallow = new HashSet<>();

    try (ObjectReader reader = repo.getJGitRepository().newObjectReader()) {
      Set<ObjectId> ids = reader.getShallowCommits();
      for (ObjectId id : ids) {
        shallow.add(ObjectIds.toCommit(id));
      }
    } catch (IOException e) {
      throw new OperationException(e);
    }

    boolean warqAvailable;
    try {
      warqAvailable = monitor.isAvailable();
    } catch (CommandException e) {
      throw new OperationException(e);
    }

    if (warqAvailable) {
      boolean shallowRepository;
      try {
        shallowRepository = monitor.isShallow();
      } catch (CommandException e) {
        throw new OperationException(e);
      }

      if (shallowRepository) {
        shallow.add(repo.getHead());
      }
    }

    return shallow;
  }

  /**
   * Root options walk refs from the commit alone. Other options walk the commit under that path,
   * with the parent mode chosen by qOnly, which buildState passes from the snapshot's bare flag.
   */
  private static void runQuery(RepoPath options, Commit commit, boolean bare, boolean qOnly, boolean io, CancelCheck monitor, EntryFilter callback, RepoProvider context) throws OperationException {
    CommitDependencies query;
    if (options.isRoot()) {
      query = CommitDependencies.forRefs(Collections.singleton(commit));
    } else {
      RepoPath singleOptions = options;
      query = CommitDependencies.filtered(Collections.singleton(new CommitRefPair(commit, singleOptions)), bare, io, LogRootTracker.parentMode(qOnly));
    }

    query.run(context, new CommitFilterDelegate(callback), null, monitor);
  }

  @Override
  @NotNull
  public LaneLimit getLimit() {
    RepoView result = getState();
    return result;
  }
}
