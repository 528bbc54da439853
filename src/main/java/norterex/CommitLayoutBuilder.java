/*
 * Turns a commit graph into the ordered, linked list of CommitNode rows that a history view draws.
 * buildLayout sorts reachable commits into ahead, behind, common and auxiliary lists through flag
 * filters, and wraps each commit in a CommitNode with a label kind and ref labels. It then links
 * each list into a chain and joins the lists to each other. Each list is trimmed to its limit,
 * with links spliced over dropped nodes, and the merged result goes to GraphPainter with a
 * LaneOrdering built from how the lists connect. The lists must stay disjoint and ordered child
 * before parent; assertions check both before any node is built.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Responsible for building the commit history layout.
 */
class CommitLayoutBuilder {

    /**
     * Chooses the ahead list when the ref tracker carries REMOTE_BRANCH: a LOCAL_BRANCH test
     * combined with the negation of a REMOTE_BRANCH-or-ANCESTRY test.
     */
    private static final NodeFilter ancestorsFilter =
            new AllFilter(new FlagFilter(StateFlag.LOCAL_BRANCH),
                    new NotFilter(new AnyFilter(new FlagFilter(StateFlag.REMOTE_BRANCH),
                            new FlagFilter(StateFlag.ANCESTRY))));

    /**
     * Ahead filter used when REMOTE_BRANCH is absent from the ref tracker; its negated part tests
     * PUSHABLE, ANCESTRY and FAST_FORWARD.
     */
    private static final NodeFilter mergeFilter =
            new AllFilter(new FlagFilter(StateFlag.LOCAL_BRANCH),
                    new NotFilter(new AnyFilter(new FlagFilter(StateFlag.PUSHABLE), new FlagFilter(StateFlag.ANCESTRY),
                            new FlagFilter(StateFlag.FAST_FORWARD))));

    /**
     * Selects the behind list from REMOTE_BRANCH starts, negating LOCAL_BRANCH and ANCESTRY.
     */
    private static final NodeFilter divergeFilter =
            new AllFilter(new FlagFilter(StateFlag.REMOTE_BRANCH), new NotFilter(new AnyFilter(
                            new FlagFilter(StateFlag.LOCAL_BRANCH), new FlagFilter(StateFlag.ANCESTRY))));

    /**
     * The divergeFilter tests plus a negated KNOWN test; buildLayout asserts that the incoming set
     * it yields lies inside behind.
     */
    private static final NodeFilter sharedFilter =
            new AllFilter(new FlagFilter(StateFlag.REMOTE_BRANCH), new NotFilter(new AnyFilter(
                    new FlagFilter(StateFlag.LOCAL_BRANCH), new FlagFilter(StateFlag.ANCESTRY),
                    new FlagFilter(StateFlag.KNOWN))));

    /**
     * Selects the auxiliary list: ANCESTRY commits that carry neither branch flag.
     */
    private static final NodeFilter remoteFilter =
           new AllFilter(new FlagFilter(StateFlag.ANCESTRY),
                   new NotFilter(new AnyFilter(
                                new FlagFilter(StateFlag.LOCAL_BRANCH), new FlagFilter(StateFlag.REMOTE_BRANCH))));

    /**
     * Local history for the NOT_LOCAL label; FAST_FORWARD commits are left out.
     */
    private static final NodeFilter localFilter =
           new AllFilter(new FlagFilter(StateFlag.LOCAL_BRANCH),
                    new NotFilter(new FlagFilter(StateFlag.FAST_FORWARD)));

    /**
     * Yields base-label candidates in buildLabels, where only the first one is used.
     */
    private static final NodeFilter rootFilter =
             new AllFilter(new FlagFilter(StateFlag.FAST_FORWARD, StateFlag.LOCAL_BRANCH));

    /**
     * Commits it selects become pushable nodes.
     */
    private static final NodeFilter headFilter = new FlagFilter(StateFlag.PUSHABLE);

    /**
     * Commits it selects reach CommitNode through tagRefs.
     */
    private static final NodeFilter tagFilter = new FlagFilter(StateFlag.HEAD_REF);

    /**
     * Builds a commit layout for the given repository.
     */
    public static List buildLayout(CommitGraph repo, CommitSource source,
                                      int leftLimit, int rightLimit, int centerLimit, int linkLimit,
                                      boolean suppressInfo, HighlightMode highlightMode, boolean strictLimit) {
        // The tracker's flags decide which ahead filter runs and, minus three flags, form the lane
        // set for LaneFilter.
        final FlagSet refTracker = repo.getRefTracker();

        final List ahead = refTracker.hasFlag(StateFlag.REMOTE_BRANCH)
                ? repo.filterReachable(Collections.singleton(StateFlag.LOCAL_BRANCH), ancestorsFilter)
                :repo.filterReachable(Collections.singleton(StateFlag.LOCAL_BRANCH), mergeFilter);

        final List behind = repo.filterReachable(Collections.singleton(StateFlag.REMOTE_BRANCH), divergeFilter);
        
        // A commit outside this set is labelled NOT_LOCAL only when the tracker itself has
        // FAST_FORWARD.
        final Set localHistory = new HashSet<>(repo.filterReachable(Collections.singleton(StateFlag.LOCAL_BRANCH),
                localFilter));
                
        final List aux = repo.filterReachable(Collections.singleton(StateFlag.ANCESTRY), remoteFilter);

        // Set copies keep the many contains checks in the node loop constant-time.
        final Set incoming = new HashSet<>(repo.filterReachable(Collections.singleton(StateFlag.REMOTE_BRANCH),
                sharedFilter));

        // Starts from all three side flags so PUSHABLE commits on any side are found.
        final Set headRefs = new HashSet<>(repo.filterReachable(Arrays.asList(StateFlag.LOCAL_BRANCH,
                StateFlag.REMOTE_BRANCH, StateFlag.ANCESTRY), headFilter));

        final Set tagRefs = new HashSet<>(repo.filterReachable(Collections.singleton(StateFlag.LOCAL_BRANCH), 
                tagFilter));

        final FlagSet laneSet = FlagSet.without(refTracker, StateFlag.PUSHABLE,
                StateFlag.KNOWN, StateFlag.HEAD_REF);

        // Without strictLimit, FAST_FORWARD is also dropped, so LaneFilter needs fewer flags
        // before it treats a node as a lane node.
        final FlagSet effectiveSet = strictLimit
                ? laneSet
                : FlagSet.without(laneSet, StateFlag.FAST_FORWARD);

        // LaneFilter keeps a running count, so a new instance is made for this one call; it also
        // excludes commits already in ahead, behind or aux.
        final List common = repo.filterReachable(Arrays.asList(StateFlag.LOCAL_BRANCH,
                StateFlag.REMOTE_BRANCH, StateFlag.ANCESTRY, StateFlag.FAST_FORWARD), new LaneFilter(
                ahead, behind, aux, effectiveSet, strictLimit, repo));

        // Incoming must be a subset of behind and the four lists pairwise disjoint; indexByNode
        // keys nodes by commit, so a shared commit would replace another list's node.
        Assertions.check(behind.containsAll(incoming));
        Assertions.check(!overlaps(ahead, behind));
        Assertions.check(!overlaps(ahead, aux));
        Assertions.check(!overlaps(ahead, common));
        Assertions.check(!overlaps(behind, aux));
        Assertions.check(!overlaps(behind, common));
        Assertions.check(!overlaps(aux, common));
        // Each list must put children before their parents; collectSharedAncestors and the chain
        // links depend on that order.
        checkOrder(aux, repo);
        checkOrder(ahead, repo);
        checkOrder(common, repo);
        checkOrder(behind, repo);

        // Only ahead and common commits are scanned, so SHARED labels come from merges on those
        // sides.
        Set info = collectSharedAncestors(Lists.concat(ahead, common), repo);

        final Map nodeMap = new HashMap<>();
        nodeMap.put(SyncState.AHEAD, ahead);
        nodeMap.put(SyncState.BEHIND, behind);
        nodeMap.put(SyncState.COMMON, common);
        nodeMap.put(SyncState.AUXILIARY, aux);
    
        final Map labelMap = buildLabels(repo.getStartRef(),
                repo.getLeftRef(), repo.getRightRef(), repo.getMergeRef(), repo);

        final Set behindSet = new HashSet<>(behind);

        final Map<SyncState, List> converted = new HashMap<>();

        // Each commit becomes one CommitNode; a behind commit that is also incoming gets state
        // INCOMING but stays in the behind list.
        for (SyncState state : Arrays.asList(  
                 SyncState.AUXILIARY, SyncState.AHEAD, SyncState.BEHIND, SyncState.COMMON)) {
            final List target = new ArrayList<>();
            converted.put(state, target);

            for (Commit commit : (List<Commit>) nodeMap.get(state)) {
                final SyncState resolvedState = state == SyncState.BEHIND && incoming.contains(commit)
                    ? SyncState.INCOMING
                    : state;
                final CommitListing node = repo.getTree(commit);
                final boolean pushable = headRefs.contains(commit);
                final LabelKind labelKind;

                // The first matching case wins: a pushable behind commit gets BEHIND, and PUSHABLE
                // applies only when suppressInfo is false, a start ref exists and no earlier case
                // matched.
                if (state == SyncState.AUXILIARY) {
                    labelKind = LabelKind.AUXILIARY;
                } else if (behindSet.contains(commit)) {
                    labelKind = LabelKind.BEHIND;
                } else if (refTracker.hasFlag(StateFlag.FAST_FORWARD) && !localHistory.contains(commit)) {
                    labelKind = LabelKind.NOT_LOCAL;
                } else if (info.contains(commit)) {
                    labelKind = LabelKind.SHARED;
                } else if (repo.getStartRef() == null) {
                    labelKind = LabelKind.ORPHAN;
                } else if (!suppressInfo && pushable) {
                    labelKind = LabelKind.PUSHABLE;
                } else {
                    labelKind = null;
                }

                // Commits without labels get an empty list rather than null.
                List labels = (List) labelMap.get(commit);
                final boolean isHead = commit.equals(repo.getHead());

                target.add(new CommitNode(source, node, resolvedState,
                        labelKind, pushable, isHead,
                        tagRefs.contains(commit), labels != null ? labels : Collections.emptyList()));
            }
        }

        // Indexing over all lists lets a chain end link to a parent node in another list.
        final Map allNodes = indexByNode(Arrays.asList(
                converted.get(SyncState.AUXILIARY), converted.get(SyncState.AHEAD),
                converted.get(SyncState.BEHIND), converted.get(SyncState.COMMON)));

        // Each list becomes a direct chain, and its last node links to the first of its parent
        // commits that has a node in any list.
        linkChain(converted.get(SyncState.AHEAD), allNodes);
        linkChain(converted.get(SyncState.BEHIND), allNodes);
        linkChain(converted.get(SyncState.AUXILIARY), allNodes);
        linkChain(converted.get(SyncState.COMMON), allNodes);

        // These cross-list links run after linkChain because relinkAdjacent reads the parent link
        // that each chain's last node received there.
        relinkAdjacent(converted.get(SyncState.AHEAD),
                Lists.concat(converted.get(SyncState.BEHIND), converted.get(SyncState.COMMON)), repo);
        relinkAdjacent(converted.get(SyncState.BEHIND),
                Lists.concat(converted.get(SyncState.AHEAD), converted.get(SyncState.COMMON)), repo);
        relinkAdjacent(converted.get(SyncState.AUXILIARY),
                Lists.concat(converted.get(SyncState.AHEAD), converted.get(SyncState.COMMON)), repo);
        relinkAdjacent(Lists.concat(converted.get(SyncState.AHEAD), converted.get(SyncState.COMMON)),
                converted.get(SyncState.AUXILIARY), repo);

        // NONE gives an empty set, so on the behind side only merges and nodes referenced with
        // count 2 or more survive; ALL makes every behind commit eligible.
        final Set highlighted = highlightMode == HighlightMode.ALL
                ? new HashSet<>(behind)
                : highlightMode == HighlightMode.INCOMING ? incoming : Collections.emptySet();

        // Counts come from the fully linked graph before trimming, so a node referenced twice is
        // kept even if a referrer is later dropped.
        final Map counts = countLinks(Arrays.asList(
                converted.get(SyncState.AUXILIARY), converted.get(SyncState.AHEAD),
                converted.get(SyncState.BEHIND), converted.get(SyncState.COMMON)));

        // Each side has its own limit. Only behind gets a highlight set, where null means every
        // node counts as highlighted, and only common trims aggressively.
        final List auxNodes = selectNodes(converted.get(SyncState.AUXILIARY), centerLimit, null, counts, labelMap, false);
        final List aheadNodes = selectNodes(converted.get(SyncState.AHEAD), leftLimit, null, counts, labelMap, false);
        final List behindNodes = selectNodes(converted.get(SyncState.BEHIND), rightLimit, highlighted, counts, labelMap, false);
        final List commonNodes  = selectNodes(converted.get(SyncState.COMMON), linkLimit, null, counts, labelMap, true);

        final List selected = NodeMerger.merge(Lists.concat(auxNodes, aheadNodes, behindNodes, commonNodes));

        // Row indices follow the merged order and are set before any tail row is added.
        assignIndices(selected);

        if (selected.isEmpty()) {
            return new ArrayList<>();
        }

        final List paintList = new ArrayList<>(selected);
        final CommitNode lastNode = (CommitNode) selected.get(selected.size() - 1);

        // When the last kept row still has parents, an extra row sharing its commit is linked
        // directly below it so the painter draws the edge running off the bottom.
        if (lastNode.getNode().getParentCommits().size() > 0) {
            final CommitNode tail = new CommitNode(lastNode.getSource(), lastNode.getNode(), lastNode.getState(),
                    null, false, false, false, Collections.emptyList());

            lastNode.linkTo(tail, true);
            paintList.add(tail);
        }

        final LaneOrdering ordering = createRowOrder(auxNodes, aheadNodes, behindNodes, commonNodes);

        new GraphPainter(new CommitNodeAdapter(), ordering).paint(paintList);

        // The extra row exists only for painting: it is not returned, and the last node loses its
        // parent links and is flagged as the tail.
        lastNode.getParentLinks().clear();
        lastNode.setTail(true);

        return selected;
    }

    /**
     * Creates a row order based on lane layout.
     */
    private static LaneOrdering createRowOrder(List aux, List ahead,
                                                  List behind, List common) {
        // Aux always takes lane 0. Ahead moves to lane 1 only when aux needs its own lane, and
        // behind moves one past ahead when its links are mixed. Example: if aux does not link to
        // ahead and ahead, behind and common are all non-empty, then aux is 0, ahead 1 and behind
        // 2.
        final boolean hasMixedLinks = hasMixedLinks(ahead, behind, common);
        final boolean needsExtraLane = needsExtraLane(aux, ahead, behind, common);

        int auxLane = 0;
        int aheadLane = needsExtraLane ? 1 : 0;
        int behindLane = hasMixedLinks ? aheadLane + 1 : aheadLane;

        final int commonLane;
        // Common takes the lane of the first list, checked in the order ahead, aux, behind, whose
        // last node links to the first common node; otherwise it takes the ahead lane.
        if (common.size() > 0) {
            if (ahead.size() > 0 && isParentOf((CommitNode) ahead.get(ahead.size() - 1), (CommitNode) common.get(0))) {
                commonLane = aheadLane;
            } else if (aux.size() > 0 && isParentOf((CommitNode) aux.get(aux.size() - 1), (CommitNode) common.get(0))) {
                commonLane = auxLane;
            } else if (behind.size() > 0
                    && isParentOf((CommitNode) behind.get(behind.size() - 1), (CommitNode) common.get(0))) {
                commonLane = behindLane;
            } else {
                commonLane = aheadLane;
            }

        } else {
            commonLane = 0;
        }

        return new LaneOrdering(auxLane, aheadLane, behindLane, commonLane);
    }

    /**
     * Returns true if node links to parentNode as one of its parents.
     */
    private static boolean isParentOf(CommitNode node, CommitNode parentNode) {
        // Compares by identity, so only this exact node object counts.
        for (GitRepo parentLink : (List<GitRepo>) node.getParentLinks()) {
            if (parentLink.getNode() == parentNode) {
                return true;
            }
        }

        return false;
    }

    /**
     * Collects merge commits together with the parents of every collected commit.
     */
    private static Set collectSharedAncestors(List commits, CommitGraph repo) {
        // Relies on child-before-parent order: a merge's parents are added when the merge is met,
        // so when a parent comes up later it is already in the set and adds its own parents.
        // Example: merge M with parents A and B adds M, A and B; reaching A then adds A's parents.
        final Set mhgs = new HashSet<>();

        for (Commit commit : (List<Commit>) commits) {
            final List parentCommits = repo.getTree(commit).getParentCommits();
            if (parentCommits.size() >= 2 || mhgs.contains(commit)) {
                mhgs.add(commit);
                mhgs.addAll(parentCommits);
            }
        }

        return mhgs;
    }

    /**
     * Links the given nodes to the center nodes along the repository path from the first node.
     */
    private static void relinkAdjacent(List nodes, List centerNodes,
                                                                      CommitGraph repo) {
        if (centerNodes.isEmpty() || nodes.isEmpty()) {
            return;
        }

        // This is the parent link the chain's last node got from linkChain; at most one is
        // expected.
        final List parentLinks = ((CommitNode) nodes.get(nodes.size() - 1)).getParentLinks();

        Assertions.check(parentLinks.size() <= 1);

        final CommitNode firstParent = parentLinks.size() == 1
                ? (CommitNode) ((GitRepo) parentLinks.get(0)).getNode() : null;
        final Map centerMap = new HashMap<>();
        int gapIndex = 0;
        Commit topCommit = null;
        Commit bottomCommit = null;
        // Only centre nodes that come before that first parent in centerNodes become targets.
        for (CommitNode centerNode : (List<CommitNode>) centerNodes) {
            if (centerNode == firstParent) {
                break;
            }

            centerMap.put(centerNode.getCommit(), centerNode);
        }

        // A null path leaves topCommit and bottomCommit unset.
        final List fromNodes = repo.findPath(((CommitNode) nodes.get(0)).getCommitKey(), centerMap.keySet());

        if (fromNodes != null) {
            final Set commitSet = new HashSet<>();

            for (CommitNode fromNode : (List<CommitNode>) nodes) {
                commitSet.add(fromNode.getCommit());
            }

            // On the path, each commit of this list moves topCommit to the latest one seen, the
            // first centre commit ends the walk, and every other commit adds to gapIndex. Example:
            // path N1, N2, X, C gives top N2, bottom C and gap 1, so the link is indirect.
            for (Commit commit : (List<Commit>) fromNodes) {
                if (commitSet.contains(commit)) {
                    topCommit = commit;

                    continue;
                }

                if (centerMap.containsKey(commit)) {
                    bottomCommit = commit;

                    break;
                }

                ++gapIndex;
            }

            Assertions.require(topCommit);
            Assertions.require(bottomCommit);
        }

        // Only the node holding topCommit gets the cross link, direct when no commit lay between.
        for (CommitNode fromNode : (List<CommitNode>) nodes) {
            if (Objects2.equal(fromNode.getCommit(), topCommit)) {
                fromNode.linkTo((CommitNode) centerMap.get(bottomCommit), gapIndex == 0);
                return;
            }
        }
    }

    /**
     * Links nodes, one after the other.
     */
    private static void linkChain(List nodes, Map nodeMap) {
        // Direct links from each node to the next, in list order.
        for (int i = 1; i < nodes.size(); ++i) {
            ((CommitNode) nodes.get(i - 1)).linkTo((CommitNode) nodes.get(i), true);
        }

        if (nodes.size() > 0) {
            final CommitNode last = (CommitNode) nodes.get(nodes.size() - 1);

            // Passing the same node twice makes linkLast search its own parent commits and mark
            // the link direct.
            linkLast(last, last, nodeMap);
        }
    }

    /**
     * Returns nodes limited to a maximum number.
     */
    private static List selectNodes(List sourceNodes, int maxLimit,
                                           Set highlightSet, Map counts,
                                           Map labels, boolean aggressive) {
        if (counts == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        final List targetNodes = new ArrayList<>();
        int leftCount = 0;
        CommitNode prevNode = null;

        // prevNode is the last kept node, not the last one seen, so a run of dropped nodes is
        // bridged from one kept node.
        for (int i = 0; i < sourceNodes.size(); ++i) {
            final CommitNode node = (CommitNode) sourceNodes.get(i);
            final Commit commit = node.getCommit();
            final List links = node.getParentLinks();
            final Integer refCount = (Integer) counts.get(node);
            final List labelList = (List) labels.get(commit);
            final boolean hasLabels = labelList != null && !labelList.isEmpty();
            final boolean highlighted = highlightSet == null || highlightSet.contains(commit);

            // Java binds && before ||, so the highlight test gates only the first-node and
            // labelled cases; merges and nodes with count 2 or more are always kept. In aggressive
            // mode such a forced keep resets leftCount to 1, restarting the limit after it.
            if (links.size() >= 2 || refCount != null && refCount >= 2 || (i == 0 || hasLabels)
                     && highlighted) {
                targetNodes.add(node);
                leftCount = aggressive ? 1 : leftCount + 1;
                prevNode = node;

                continue;
            }

            // With maxLimit 0 only the forced keeps remain.
            if (leftCount < maxLimit && highlighted) {
                targetNodes.add(node);
                ++leftCount;
                prevNode = node;

                continue;
            }

            // Dropped nodes before any kept node need no bridging.
            if (prevNode == null) {
                continue;
            }

            final List prevLinks = prevNode.getParentLinks();

            // If the kept node links to this dropped node, that link is redirected to the dropped
            // node's single parent and marked indirect, or removed when there is none. Example:
            // kept K links to dropped A and A links to B, so K now links indirectly to B; if B is
            // dropped next, K moves on to B's parent.
            for (int j = 0; j < prevLinks.size(); ++j) {
                if (((GitRepo) prevLinks.get(j)).getNode() == node) {
                    if (links.size() == 1) {
                        prevLinks.set(j, new GitRepo(((GitRepo) links.get(0)).getNode(), false));
                    } else {
                        prevLinks.remove(j);
                    }
                    // Redirecting can leave two links to one node; the later link is removed, and
                    // the earlier one becomes direct if the later one was direct.
                    for (int outLoop = 0; outLoop < prevLinks.size() - 1; ++outLoop) {
                        for (int inLoop = outLoop + 1; inLoop < prevLinks.size(); ++inLoop) {
                            final GitRepo link1 = (GitRepo) prevLinks.get(outLoop);
                            final GitRepo link2 = (GitRepo) prevLinks.get(inLoop);

                            if (link1.getNode() == link2.getNode()) {
                                prevLinks.remove(inLoop);

                                if (!(Boolean) link1.isDirect() && (Boolean) link2.isDirect()) {
                                    prevLinks.set(outLoop, new GitRepo(link1.getNode(), true));
                                }

                            }

                        }

                    }

                    break;
                }
            }
        }

        return targetNodes;
    }

    /**
     * Creates a commit to node mapping.
     */
    private static Map indexByNode(List sourceNodes) {
        // A commit key repeated in a later list would replace the earlier node.
        final Map nodeMap = new HashMap<>();

        for (List current : (List<List>) sourceNodes) {
            for (CommitNode node2 : (List<CommitNode>) current) {
                nodeMap.put(node2.getCommitKey(), node2);
            }
        }

        return nodeMap;
    }

    /**
     * Counts node links.
     */
    private static Map countLinks(List sourceNodes) {
        // A first parent link counts 1 and any later parent link counts 2. Example: first parent
        // of one node and second parent of another gives 3, while first parent of a single node
        // gives 1, which lets selectNodes drop that node.
        final Map counts = new HashMap<>();

        for (List current : (List<List>) sourceNodes) {
            for (CommitNode currentNode : (List<CommitNode>) current) {
                final List links = currentNode.getParentLinks();

                for (int i = 0; i < links.size(); ++i) {
                    final GitRepo link = (GitRepo) links.get(i);
                    final Integer currentCount = (Integer) counts.get(link.getNode());
                    final Integer newCount = (currentCount != null ? currentCount : 0) + (i == 0 ? 1 : 2);

                    counts.put(link.getNode(), newCount);
                }
            }
        }

        return counts;
    }

    /**
     * Assigns the indices.
     */
    private static void assignIndices(List nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            ((CommitNode) nodes.get(i)).setIndex(i);
        }
    }

    /**
     * Checks topological commits order.
     */
    private static void checkOrder(List commits, CommitGraph repo) {
        if (commits == null) { // Nothing to check.
            return;
        }

        // Maps each commit to its position; every parent found in the list must sit at a higher
        // position.
        final Map commit_map = new HashMap<>();

        for (int i = 0; i < commits.size(); i++) {
            final Commit commit = (Commit) commits.get(i);

            commit_map.put(commit, i);
        }

        for (Commit commit : (List<Commit>) commits) {
            for (Commit parent_commit : repo.getTree(commit).getParentCommits()) {
                final Integer parent_index = (Integer) commit_map.get(parent_commit);

                if (parent_index == null) { // Parent outside this list.
                    continue;
                }

                final Integer commit_index = (Integer) commit_map.get(commit);

                Assertions.check(commit_index < parent_index);
            }
        }
    }

    /**
     * Links the last commit to one of its existent parents.
     */
    private static void linkLast(CommitNode node, CommitNode parentNode, Map nodeMap) {
        // parentNode supplies the parent commits to search and node receives the link; a null node
        // is silently skipped.
        if (parentNode == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        if (nodeMap == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        if (node == null) {
            return;
        }

        final List parentCommits = parentNode.getNode().getParentCommits();

        if (parentCommits.isEmpty()) { // No parents to link to.
            return;
        }

        // Links only to the first parent commit, in parent order, that has a node, and marks it
        // direct when node and parentNode are the same object.
        for (Commit parentCommit : (List<Commit>) parentCommits) {
            final CommitNode parentNode_ = (CommitNode) nodeMap.get(parentCommit);

            if (parentNode_ != null) { // Parent found in the graph.
                node.linkTo(parentNode_, node == parentNode);
                break;
            }
        }
    }

    /**
     * Returns true if the behind nodes get a lane of their own.
     */
    private static boolean hasMixedLinks(List ahead, List behind, List common) {
        // Behind gets its own lane when behind and common are both present and either ahead is
        // non-empty or the last behind node does not link to the first common node.
        if (behind.isEmpty() || common.isEmpty()) { // No conflict.
            return false;
        }

        if (ahead.size() > 0) { // Mixed.
            return true;
        }

        return !linksFirst(behind, common);
    }

    /**
     * Returns true if AUXILIARY doesn't link to ahead, behind or common.
     */
    private static boolean needsExtraLane(List aux, List ahead,
                                            List behind, List common) {
        // Aux is checked against the first non-empty list among ahead, behind and common; aux with
        // nothing else present always gets the extra lane.
        if ((aux == null) || aux.isEmpty()) { // No conflict.
            return false;
        }

        if (ahead.size() > 0) {
            return !linksFirst(aux, ahead);
        }

        if (behind.size() > 0) {
            return !linksFirst(aux, behind);
        }

        if (common.size() > 0) {
            return !linksFirst(aux, common);
        }

        return true;
    }

    /**
     * Returns true if the last aux node links to the first node in `others`, or if either list is empty.
     */
    private static boolean linksFirst(List aux, List others) {
        // Empty lists count as linked, so they never force an extra lane by themselves.
        if (aux.isEmpty() || others.isEmpty()) {
            return true;
        }

        for (GitRepo link : (List<GitRepo>) ((CommitNode) aux.get(aux.size() - 1)).getParentLinks()) {
            if (link.getNode() == others.get(0)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a map of commits to their reference labels based on branch relationships.
     */
    private static Map buildLabels(Branch startRef, Branch leftRef, Branch rightRef,
                                                                         Branch mergeRef, CommitGraph repo) {
        if (repo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }

        final HashMap labelMap = new HashMap<>();
        // Without a HEAD commit, no labels are made at all.
        final Commit headCommit = repo.getCommitFor(Branch.HEAD);

        if (headCommit == null) {
            return labelMap;
        }

        final Commit startCommit = startRef != null ? repo.getCommitFor(startRef) : null;
        final String startShortName = startRef != null ? startRef.getShortName() : null;

        // With no resolvable start ref, only HEAD is labelled.
        if (startCommit == null) {
            addLabel(headCommit, new LabelEntry(
                    CommitDescriptor.forCommit(Branch.HEAD, true, false), "HEAD", null, null, null, null, null,
                    null, false), labelMap);
        } else {
            if (leftRef != null) {
                final Commit leftCommit = repo.getCommitFor(leftRef);
                // A ref with a target is named by its target commit's name, otherwise by its full
                // name.
                final String leftShortName = leftRef.hasTarget(false)
                        ? Assertions.require(leftRef.getTargetCommit()).getName()
                        : leftRef.getFullName();

                // Distinct left and right refs give two separate first-slot labels. Equal refs on
                // the start commit share one combined label, and equal refs on different commits
                // get separate labels in later slots.
                if (!Objects2.equal(leftRef, rightRef)) {
                    addLabel(leftCommit, new LabelEntry(
                            CommitDescriptor.forCommit(leftRef, false, false), leftShortName,
                            null, null, null, null, null, null, false), labelMap);
                    addLabel(startCommit, new LabelEntry(
                            CommitDescriptor.forCommit(startRef, true, false), startShortName,
                            null, null, null, null, null, null, false), labelMap);
                } else if (Objects2.equal(leftCommit, startCommit)) {
                    addLabel(startCommit, new LabelEntry(
                            null, null, CommitDescriptor.forCommit(startRef, true, false), startShortName,
                            CommitDescriptor.forCommit(leftRef, false, false), leftShortName, null, null, false), labelMap);
                } else {
                    addLabel(startCommit, new LabelEntry(
                                    null, null, CommitDescriptor.forCommit(startRef, true, false), startShortName,
                                    null, null, null, null, false), labelMap);
                    addLabel(leftCommit, new LabelEntry(
                                    null, null, null, null, CommitDescriptor.forCommit(leftRef, false, false),
                                    leftShortName, null, null, false), labelMap);
                }
            } else {
                addLabel(startCommit, new LabelEntry(
                            CommitDescriptor.forCommit(startRef, true, false), startShortName, null, null, null, null,
                            null, null, false), labelMap);
            }
        }

        // The merge ref is labelled only when it resolves and differs from both the start and left
        // refs, so one ref is not labelled twice.
        final Commit mergeCommit = mergeRef != null ? repo.getCommitFor(mergeRef) : null;

        if (mergeCommit != null
                && !Objects2.equal(startRef, mergeRef) && !Objects2.equal(leftRef, mergeRef)) {
            addLabel(mergeCommit, new LabelEntry(
                        CommitDescriptor.forCommit(mergeRef, false, true), mergeRef.getShortName(),
                        null, null, null, null, null, null, false), labelMap);
        }

        final Branch baseRef = repo.getBaseRef();
        // A base label needs a base ref that differs from the merge ref, and it is skipped when
        // the first root candidate is the merge commit.
        final List rootCommits = baseRef != null && !Objects2.equal(mergeRef, baseRef)
                ? repo.filterReachable(Collections.singleton(StateFlag.FAST_FORWARD), rootFilter)
                : null;
        final Commit rootCommit = rootCommits != null && rootCommits.size() > 0 ? (Commit) rootCommits.get(0) : null;

        if (rootCommit != null && !Objects2.equal(rootCommit, mergeCommit)) {
            final String baseName = "<on " + baseRef.getFullName() + ">";

            addLabel(rootCommit, new LabelEntry(CommitDescriptor.forMessage(baseName), baseName, null, null,
                    null, null, null, null, false), labelMap);
        }
        return labelMap;
    }

    /**
     * Adds a label to a commit's label list.
     */
    private static void addLabel(Commit commit, LabelEntry labelEntry, Map labelMap) {
        if (labelEntry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        if (labelMap == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        // A null commit, such as from a ref that did not resolve, is ignored; labels on one commit
        // accumulate in call order.
        if (commit == null) {
            return;
        }

        List labelList = (List) labelMap.get(commit);

        if (labelList == null) {
            labelList = new ArrayList<>();
            labelMap.put(commit, labelList);
        }

        labelList.add(labelEntry);
    }

    /**
     * Returns true if two lists have elements in common.
     */
    private static boolean overlaps(List list1, List list2) {
        if (list1 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (list2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        // The hash sets rely on the elements' equals and hashCode.
        final HashSet hashSet1 = new HashSet<>(list1);
        final HashSet hashSet2 = new HashSet<>(list2);

        return Lists.containsAny(hashSet1, hashSet2) || Lists.containsAny(hashSet2, hashSet1);
    }
}
