/*
 * Builds a flagged commit graph around a start ref and its related refs, then answers path,
 * reachability and neighbour queries over it. build marks the commits of the chosen refs, the
 * start ref's reflog and HEAD with state flags. It then runs a commit walk whose GraphCollector
 * creates nodes, links parents and pushes flags to ancestors. Finally it sorts all nodes
 * children-first and makes a last flag pass in that order. Queries such as filterReachable and
 * findPath rely on that order, because a forward scan of sortedNodes meets every child before its
 * parents.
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
import java.util.TreeSet;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ReflogEntry;
import org.eclipse.jgit.lib.ReflogReader;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitGraph implements NodeOrder {

    static final Logger2 LOG = LoggerFactory.getLogger("norterex.tracking.graph");

    private final Commit head;
    private final Branch startRef;
    private final Branch leftRef;
    private final Branch rightRef;
    private final Branch mergeRef;
    private final Branch baseRef;
    private final int maxDepth;
    /**
     * Keys are refs (Branch) and values the commits they point at. build fills it from the
     * repository's refs and HEAD, and of fills it from the given refs.
     */
    private final Map commitToNode;
    /**
     * Union of every flag put on any ref node. build derives the walk's filter from it with KNOWN
     * removed.
     */
    private final FlagSet refTracker;
    /**
     * All nodes in topological order, children before parents, with ties in the ready set broken
     * by NodeOrderComparator. indexOf and the sort key in toCommitNode read positions here.
     */
    private final List sortedNodes;
    /**
     * At most one node per flag, added by registerRef; registering the same flag twice fails the
     * assertion there.
     */
    private final Map refNodes;
    /**
     * One node per commit, created lazily by getOrCreateNode during the walk, or copied in by of.
     */
    private final Map nodeMap;
    /**
     * Bumped by GraphCollector once per entry it receives.
     */
    int visitCount;
    /**
     * Sum of countReachable's results over the walk, added by GraphCollector.
     */
    int cycleWeight;
    /**
     * Commit count reported by the walker, added once after the walk.
     */
    private int rawCount;

    /**
     * resolver, graph and walker must be non-null; the refs may be null. Step order matters: ref
     * nodes must exist before the walk so that their flags spread during it. Listings must be
     * loaded before the sort because NodeOrderComparator reads each node's commit time. In-degrees
     * must be complete before the first root is taken.
     */
    public static CommitGraph build(Branch startRef, Branch leftRef, Branch rightRef, RefResolver resolver, boolean includeAdditionalCommits, int maxDepth, GraphRequest graph, CancelCheck walker) throws OperationException {
        if(resolver == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "3"
            }));
        } else if(graph == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "6"
            }));
        } else if(walker == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "7"
            }));
        } else {
            JGitRepository repo = graph.getRepository();
            RefsSnapshot index = RefsSnapshot.create(repo, graph.getConfig());
            // If the reflog cannot be read, OperationException is rethrown unchecked from here.
            Set reflogCommits = collectReflogCommits(startRef, repo);
            BranchRelations refs = BranchRelations.load(repo, graph.getConfig());
            // Either the ref paired with startRef in the branch relations or a copy-info ref that
            // is its ancestor; null when startRef has no relation.
            Branch copyInfoRefForStartDeep = findAncestor(startRef, repo, refs, index, walker);
            Branch resolved = resolver.resolve(startRef, refs);
            Branch trackedRef;
            // A local resolved ref is used as is; otherwise the snapshot supplies its tracked ref,
            // which may be null.
            if(resolved == null) {
                trackedRef = null;
            } else if(resolved.isLocal(true)) {
                trackedRef = resolved;
            } else {
                trackedRef = index.getTrackedRef(resolved);
            }

            Commit head = repo.getHead();
            ArrayList touchedCommits = new ArrayList();
            CommitGraph result = new CommitGraph(head, startRef, leftRef, rightRef, resolved, copyInfoRefForStartDeep, maxDepth);
            // Each registerRef call needs its own flag, since refNodes keeps one node per flag; a
            // null or unresolvable ref is skipped without registering.
            result.registerRef(startRef != null ? startRef : Branch.HEAD, StateFlag.LOCAL_BRANCH, touchedCommits, repo);
            result.registerRef(startRef != null ? leftRef : Branch.HEAD, StateFlag.REMOTE_BRANCH, touchedCommits, repo);
            result.registerRef(copyInfoRefForStartDeep, StateFlag.FAST_FORWARD, touchedCommits, repo);
            result.registerRef(resolved, StateFlag.ANCESTRY, touchedCommits, repo);
            // With additional commits, every unmerged entry becomes a PUSHABLE node in the order
            // Lists.sorted gives. Otherwise only the commits of leftRef and trackedRef do.
            if(includeAdditionalCommits) {
                Iterator unmergedIterator = Lists.sorted(TrackingStatus.collectUnmergedEntries(index, repo), null).iterator();

                while(unmergedIterator.hasNext()) {
                    Commit unmerged = (Commit)unmergedIterator.next();
                    result.addRefNode(unmerged, StateFlag.PUSHABLE, touchedCommits);
                }
            } else {
                if(leftRef != null) {
                    result.addRefNode(repo.getCommit(leftRef), StateFlag.PUSHABLE, touchedCommits);
                }

                if(trackedRef != null) {
                    result.addRefNode(repo.getCommit(trackedRef), StateFlag.PUSHABLE, touchedCommits);
                }
            }

            Iterator reflogIterator = reflogCommits.iterator();

            while(reflogIterator.hasNext()) {
                Commit reflogCommit = (Commit)reflogIterator.next();
                result.addRefNode(reflogCommit, StateFlag.KNOWN, touchedCommits);
            }

            ArrayList refEntries = new ArrayList();
            // The same list receives all three outputs of collectRefs, so every ref it reports is
            // mapped to its commit below.
            Branches.collectRefs(refEntries, refEntries, refEntries, repo.getJGitRepository());
            Iterator refIterator = refEntries.iterator();

            while(refIterator.hasNext()) {
                ResolvedRef ref = (ResolvedRef)refIterator.next();
                result.commitToNode.put(ref.getRef(), ref.getCommit());
            }

            // HEAD is put after the repository's refs, so its mapping is the head commit read at
            // the start.
            result.commitToNode.put(Branch.HEAD, head);
            result.addRefNode(head, StateFlag.HEAD_REF, touchedCommits);
            // Leaving KNOWN out means a node need not carry the reflog flag to count toward the
            // walk's limit.
            FlagSet unknownFlags = FlagSet.without(result.refTracker, StateFlag.KNOWN);
            CommitWalker cw = new CommitWalker(repo, graph.getConfigLookup());
            // Walks from every touched commit. GraphCollector links nodes as entries arrive and
            // ends the walk once maxDepth entries carry every flag in unknownFlags.
            cw.walkCommits(touchedCommits, false, new GraphCollector(result, unknownFlags, maxDepth), null, walker);
            result.rawCount += cw.getCommitCount();
            // Parents that were linked but never reached before the walk stopped have no listing
            // yet. It is loaded here because the sort's comparator needs every node's commit time.
            HashSet dirtyNodes = new HashSet(result.nodeMap.keySet());
            Iterator dirtyIterator = dirtyNodes.iterator();

            while(dirtyIterator.hasNext()) {
                Commit commit = (Commit)dirtyIterator.next();
                GraphNode node = (GraphNode)result.nodeMap.get(commit);
                if(node.ref == null) {
                    node.ref = repo.loadListing(commit);
                }
            }

            // count incoming edges for the topological sort
            ArrayList nodeCollection = new ArrayList(result.nodeMap.values());
            Iterator nodeIterator = nodeCollection.iterator();

            while(nodeIterator.hasNext()) {
                GraphNode node = (GraphNode)nodeIterator.next();
                GraphNode[] parents = node.parents;
                int parentCount = parents.length;

                for(int i = 0; i < parentCount; ++i) {
                    GraphNode parent = parents[i];
                    // index serves as the in-degree: the number of nodes that list this node as a
                    // parent. Example: C with parents B and A, and B with parent A, gives C 0, B 1
                    // and A 2.
                    ++parent.index;
                }
            }

            // The ready set holds nodes with no unsorted child, newest first; each round takes its
            // first element.
            TreeSet roots = new TreeSet(new NodeOrderComparator());
            Iterator iterator = nodeCollection.iterator();

            GraphNode current;
            while(iterator.hasNext()) {
                current = (GraphNode)iterator.next();
                if(current.index == 0) {
                    roots.add(current);
                }
            }

            // Continuing the example: taking C drops B to 0 and A to 1, then taking B drops A to
            // 0, giving the order C, B, A. Every index ends back at 0.
            while(!roots.isEmpty()) {
                Iterator iter = roots.iterator();
                current = (GraphNode)iter.next();
                iter.remove();
                result.sortedNodes.add(current);
                GraphNode[] parents = current.parents;
                int parentCount = parents.length;

                for(int i = 0; i < parentCount; ++i) {
                    GraphNode parent = parents[i];
                    --parent.index;
                    if(parent.index == 0) {
                        roots.add(parent);
                    }
                }
            }

            // In topological order, a node's flags are complete once all its children have been
            // handled, so one pass reaches all ancestors. A first parent receives every flag; any
            // other parent gets only flags marked optional.
            Iterator sortedIterator = result.sortedNodes.iterator();

            while(sortedIterator.hasNext()) {
                GraphNode node = (GraphNode)sortedIterator.next();
                GraphNode[] parents = node.parents;
                int parentCount = parents.length;

                for(int i = 0; i < parentCount; ++i) {
                    GraphNode parent = parents[i];
                    // With DebugChecks on, this pass only asserts that the walk's incremental
                    // propagation left nothing to copy.
                    if(DebugChecks.enabled) {
                        checkPropagation(node, parent, i == 0);
                    } else {
                        propagateFlags(node, parent, i == 0);
                    }
                }
            }

            // Nodes whose in-degree never reached zero would be missing, which happens only if
            // parent links form a cycle.
            Assertions.check(result.sortedNodes.size() == nodeCollection.size());
            return result;
        }
    }

    /**
     * The collections are created before the null check; a null head throws
     * IllegalArgumentException.
     */
    private CommitGraph(Commit head, Branch startRef, Branch leftRef, Branch rightRef, Branch mergeRef, Branch baseRef, int maxDepth) {
        commitToNode = new HashMap();
        refTracker = new FlagSet();
        sortedNodes = new ArrayList();
        refNodes = new HashMap();
        nodeMap = new HashMap();
        if(head == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "0"
            }));
        } else {
            this.head = head;
            this.startRef = startRef;
            this.leftRef = leftRef;
            this.rightRef = rightRef;
            this.mergeRef = mergeRef;
            this.baseRef = baseRef;
            this.maxDepth = maxDepth;
        }
    }

    public Commit getHead() {
        Commit head = this.head;
        if(head == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return head;
        }
    }

    public Branch getStartRef() {
        return startRef;
    }

    public Branch getLeftRef() {
        return leftRef;
    }

    public Branch getRightRef() {
        return rightRef;
    }

    public Branch getMergeRef() {
        return mergeRef;
    }

    public Branch getBaseRef() {
        return baseRef;
    }

    public int getMaxDepth() {
        return maxDepth;
    }

    /**
     * Equal commits always share one node, which parent linking and flag propagation depend on.
     */
    public GraphNode getOrCreateNode(Commit commit) {
        GraphNode node = (GraphNode)nodeMap.get(commit);
        if(node == null) {
            node = new GraphNode(commit);
            nodeMap.put(commit, node);
        }

        return node;
    }

    /**
     * Starts from the nodes registered for the given flags, skipping flags that have no node, and
     * follows first-parent links only. Since children precede parents in sortedNodes, adding a
     * first parent while scanning marks it before the scan reaches it. Example: C with first
     * parent B and second parent D keeps B but not D, unless D lies on another first-parent chain.
     * The filter only picks which reached commits are returned, in graph order; the chain
     * continues through rejected nodes.
     */
    public List filterReachable(Collection collection, NodeFilter filter) {
        if(collection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "0"
            }));
        } else if(filter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "1"
            }));
        } else {
            HashSet commits = new HashSet();
            Iterator flagIterator = collection.iterator();

            while(flagIterator.hasNext()) {
                StateFlag flag = (StateFlag)flagIterator.next();
                GraphNode refNode = (GraphNode)refNodes.get(flag);
                if(refNode != null) {
                    commits.add(refNode.commit);
                }
            }

            HashSet reachable = new HashSet();
            Iterator commitIterator = commits.iterator();

            while(commitIterator.hasNext()) {
                Commit commit = (Commit)commitIterator.next();
                // Every registered ref node is in nodeMap, and notNull asserts it.
                reachable.add(Assertions.notNull((GraphNode)nodeMap.get(commit)));
            }

            ArrayList result = new ArrayList();
            Iterator nodeIterator = sortedNodes.iterator();

            while(nodeIterator.hasNext()) {
                GraphNode node = (GraphNode)nodeIterator.next();
                if(reachable.contains(node)) {
                    if(filter.matches(node)) {
                        result.add(node.commit);
                    }

                    if(node.parents.length >= 1) {
                        reachable.add(node.parents[0]);
                    }
                }
            }

            return result;
        }
    }

    /**
     * Finds a parent chain from `from` to the first commit in flags, which holds commits here, met
     * in graph order. Each node is reached only after all its children, so its visited state is
     * final by then. Each newly visited parent records in next the child that first reached it.
     * The result starts with from and ends with the target, is [from] when from is itself a
     * target, and is null when no target is an ancestor.
     */
    public List findPath(Commit from, Collection flags) {
        if(from == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "0"
            }));
        } else if(flags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "1"
            }));
        } else {
            ArrayList treeNodes = new ArrayList();
            HashMap treeNodeMap = new HashMap();
            Iterator nodeIterator = sortedNodes.iterator();

            while(nodeIterator.hasNext()) {
                GraphNode graphNode = (GraphNode)nodeIterator.next();
                TreeNode treeNode = new TreeNode(graphNode);
                treeNodeMap.put(graphNode, treeNode);
                treeNodes.add(treeNode);
            }

            HashSet targetNodes = new HashSet();
            Iterator commitIterator = flags.iterator();

            while(commitIterator.hasNext()) {
                Commit commit = (Commit)commitIterator.next();
                // from and every commit in flags must be graph nodes, or notNull fails.
                targetNodes.add(Assertions.notNull((TreeNode)treeNodeMap.get(nodeMap.get(commit))));
            }

            HashSet visited = new HashSet();
            visited.add(Assertions.notNull((TreeNode)treeNodeMap.get(nodeMap.get(from))));
            Iterator treeIterator = treeNodes.iterator();

            TreeNode node;
            while(treeIterator.hasNext()) {
                node = (TreeNode)treeIterator.next();
                if(visited.contains(node)) {
                    if(targetNodes.contains(node)) {
                        ArrayList path = new ArrayList();

                        // Follows next links from the target back to from, whose next stays null
                        // because it was marked visited first.
                        for(; node != null; node = node.next) {
                            path.add(node.node.commit);
                        }

                        Collections.reverse(path);
                        return path;
                    }

                    GraphNode[] parents = node.node.parents;
                    int parentCount = parents.length;

                    for(int i = 0; i < parentCount; ++i) {
                        GraphNode parent = parents[i];
                        TreeNode treeParent = (TreeNode)treeNodeMap.get(parent);
                        // Only the first child to reach a parent sets next, so later routes do not
                        // rewrite the chain.
                        if(visited.add(Assertions.notNull(treeParent))) {
                            treeParent.next = node;
                        }
                    }
                }
            }

            return null;
        }
    }

    /**
     * The commit must be a node; a node without a listing throws IllegalStateException.
     */
    public CommitListing getTree(Commit commit) {
        if(commit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "0"
            }));
        } else {
            CommitListing listing = ((GraphNode)Assertions.notNull(nodeMap.get(commit))).ref;
            if(listing == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return listing;
            }
        }
    }

    /** The nodes of the commit's parents, first parent first. The commit must be in the graph. */
    public List<CommitIdRef> getParents(CommitIdRef node) {
        ArrayList<CommitIdRef> result = new ArrayList<>();
        for(GraphNode parent : (List<GraphNode>)((GraphNode)Assertions.notNull(nodeMap.get(node.getCommit()))).getParents()) {
            result.add(toCommitNode(parent));
        }
        // A root gets one parent node without a commit, which the rebase collector reads as the root.
        if(result.isEmpty()) {
            result.add(new CommitIdRef(null, 0, Collections.emptyList(), null));
        }
        return result;
    }

    /** The nodes having the commit as a parent, in graph order. */
    public List<CommitIdRef> getChildren(CommitIdRef node) {
        ArrayList<CommitIdRef> result = new ArrayList<>();
        // Scans every node and its parents, so the cost grows with the whole graph. break lists a
        // child that has the commit as two parents only once.
        for(GraphNode child : (List<GraphNode>)sortedNodes) {
            for(GraphNode parent : (List<GraphNode>)child.getParents()) {
                if(node.getCommit().equals(parent.commit)) {
                    result.add(toCommitNode(child));
                    break;
                }
            }
        }
        return result;
    }

    /** The graph's nodes of the commits, with their sort keys and refs. */
    public List<CommitIdRef> getNodes(List<Commit> commits) {
        ArrayList<CommitIdRef> result = new ArrayList<>();
        for(Commit commit : commits) {
            // Each commit must be in the graph, or notNull fails.
            result.add(toCommitNode((GraphNode)Assertions.notNull(nodeMap.get(commit))));
        }
        return result;
    }

    /**
     * Position in the children-first order, or -1 for a node not in sortedNodes.
     */
    @Override
    public int indexOf(@NotNull GraphNode node) {
        return sortedNodes.indexOf(node);
    }

    @Override
    @NotNull
    public List getParents(@NotNull GraphNode node) {
        return node.getParents();
    }

    /**
     * Another graph's nodes (children before parents) as a commit graph, with the refs (ResolvedRef)
     * at their commits; current is the branch HEAD is on.
     */
    static CommitGraph of(@NotNull Commit head, @Nullable Branch current, @NotNull List nodes, @NotNull Collection refs) {
        // A graph built this way has no flags, ref nodes or walk counts, and maxDepth 0. It keeps
        // the given node order without re-sorting.
        CommitGraph result = new CommitGraph(head, current, null, null, null, null, 0);
        for(GraphNode node : (List<GraphNode>)nodes) {
            // Nodes without a commit are dropped, so they affect neither lookups nor sort keys.
            if(node.commit != null) {
                result.nodeMap.put(node.commit, node);
                result.sortedNodes.add(node);
            }
        }
        for(ResolvedRef ref : (Collection<ResolvedRef>)refs) {
            result.commitToNode.put(ref.getRef(), ref.getCommit());
        }
        return result;
    }

    // The sort key counts the rows from the bottom, so older commits sort first; the refs are
    // those pointing at the commit, HEAD itself left out.
    private CommitIdRef toCommitNode(GraphNode node) {
        // Scans every ref mapping on each call. The second RefEntry argument is true only for
        // startRef.
        ArrayList<RefEntry> refs = new ArrayList<>();
        for(Map.Entry entry : (Set<Map.Entry>)commitToNode.entrySet()) {
            if(entry.getValue().equals(node.commit) && !Branch.HEAD.equals(entry.getKey())) {
                refs.add(new RefEntry((Branch)entry.getKey(), entry.getKey().equals(startRef), false));
            }
        }
        // Example: with 5 sorted nodes, the first gets key 5 and the last gets 1.
        return new CommitIdRef(node.commit, sortedNodes.size() - sortedNodes.indexOf(node), refs, null);
    }

    public FlagSet getRefTracker() {
        return refTracker;
    }

    /**
     * Returns null for a ref that has no mapping.
     */
    public Commit getCommitFor(Branch ref) {
        if(ref == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "0"
            }));
        } else {
            return (Commit)commitToNode.get(ref);
        }
    }

    /**
     * A new set of the mapped refs (commitToNode's keys); changing it leaves the graph unaffected.
     */
    public Set getCommits() {
        return new HashSet(commitToNode.keySet());
    }

    public int getVisitCount() {
        return visitCount;
    }

    public int getCycleWeight() {
        return cycleWeight;
    }

    public int getRawCount() {
        return rawCount;
    }

    /**
     * A null ref, or one the repository cannot resolve, leaves the flag unregistered. Otherwise
     * the flag must not already have a node, as the assertion checks.
     */
    private void registerRef(Branch ref, StateFlag flag, List touched, JGitRepository repository) {
        if(flag == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "1"
            }));
        } else if(touched == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "2"
            }));
        } else if(repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "3"
            }));
        } else if(ref == null) {
            return;
        } else {
            Commit commit = repository.getCommit(ref);
            if(commit == null) {
                return;
            } else {
                GraphNode node = addRefNode(commit, flag, touched);
                GraphNode old = (GraphNode)refNodes.put(flag, node);
                Assertions.check(old == null);
            }
        }
    }

    /**
     * Adds the commit to touched once, keeping first-seen order for the walk, and puts the flag
     * both on the node and in refTracker. A null commit returns null and changes nothing.
     */
    private GraphNode addRefNode(Commit commit, StateFlag flag, List touched) {
        if(flag == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "1"
            }));
        } else if(touched == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "2"
            }));
        } else if(commit == null) {
            return null;
        } else {
            if(!touched.contains(commit)) {
                touched.add(commit);
            }

            GraphNode node = getOrCreateNode(commit);
            FlagSet.addFlag(node.flags, flag);
            FlagSet.addFlag(refTracker, flag);
            return node;
        }
    }

    /**
     * Pushes flags from the node to its linked ancestors, re-queuing any ancestor that gains a
     * flag so the change spreads further. It ends because flags are only ever added. The count is
     * how many times an ancestor already marked visited gained flags, repeats included.
     */
    static int countReachable(GraphNode node) {
        HashSet reached = new HashSet();
        ArrayList pending = new ArrayList();
        pending.add(node);
        int count = 0;

        while(!pending.isEmpty()) {
            // Taking from index 0 makes the list a first-in, first-out queue.
            GraphNode current = (GraphNode)pending.remove(0);
            // A node queued twice before it is expanded is expanded only once; new flags queue it again.
            if(!reached.add(current)) {
                continue;
            }

            GraphNode[] parents = current.parents;
            int parentCount = parents.length;

            for(int i = 0; i < parentCount; ++i) {
                GraphNode parent = parents[i];
                if(propagateFlags(current, parent, i == 0)) {
                    // Dropping the parent from reached lets it be expanded again with its new
                    // flags.
                    reached.remove(parent);
                    pending.add(parent);
                    count += parent.visited?1:0;
                }
            }
        }

        return count;
    }

    /**
     * Copies the flags that from has and to lacks, but a non-first parent receives only optional
     * ones. Example: a non-optional flag on a merge reaches its first parent but not its second.
     * The result tells countReachable whether to re-queue.
     */
    private static boolean propagateFlags(GraphNode from, GraphNode to, boolean first) {
        boolean updated = false;

        for(StateFlag stateFlag : (List<StateFlag>) StateFlag.VALUES) {
            if(from.flags.hasFlag(stateFlag) && (first || stateFlag.optional) && !to.flags.hasFlag(stateFlag)) {
                FlagSet.addFlag(to.flags, stateFlag);
                updated = true;
            }
        }

        return updated;
    }

    /**
     * The check runs only when a flag that propagateFlags would copy is missing from to, so it
     * fails exactly then.
     */
    private static void checkPropagation(GraphNode from, GraphNode to, boolean first) {
        for(StateFlag stateFlag : (List<StateFlag>) StateFlag.VALUES) {
            if(from.flags.hasFlag(stateFlag) && (first || stateFlag.optional) && !to.flags.hasFlag(stateFlag)) {
                Assertions.check(to.flags.hasFlag(stateFlag));
            }
        }

    }

    /**
     * Collects the commits the start ref's reflog recorded, reading entries newest first and
     * keeping only commits still found in the repository. The scan stops at the first entry whose
     * new id is the zero id, so older entries are not read. A null start ref or a missing reflog
     * gives an empty set. IOException becomes OperationException, and every throwable leaves
     * through sneakyThrow with its type unchanged.
     */
    private static Set collectReflogCommits(Branch startRef, JGitRepository repository) {
        try {
            try {
                if(startRef == null) {
                    return Collections.emptySet();
                }

                ReflogReader reflogReader = repository.getJGitRepository().getReflogReader(startRef.getFullName());
                if(reflogReader == null) {
                    return Collections.emptySet();
                }

                HashSet commits = new HashSet();
                Iterator iterator = reflogReader.getReverseEntries().iterator();

                while(true) {
                    if(iterator.hasNext()) {
                        ReflogEntry entry = (ReflogEntry)iterator.next();
                        ObjectId newId = entry.getNewId();
                        if(!newId.equals(ObjectId.zeroId())) {
                            if(JGitRepository.findCommit(repository.getJGitRepository(), (AnyObjectId) newId) != null) {
                                commits.add(ObjectIds.toCommit(newId));
                            }
                            continue;
                        }
                    }

                    return commits;
                }
            } catch (IOException e) {
                throw new OperationException(e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Maps startRef to the other side of the branch relation: a source gives the target, a target
     * gives the source, and anything else gives null. A copy-info ref is preferred when its commit
     * exists and is an ancestor of the resolved ref's commit, or that commit is missing. A null
     * startRef or null relations give null.
     */
    private static Branch findAncestor(Branch startRef, JGitRepository repository, BranchRelations refs, RefsSnapshot index, CancelCheck walker) throws OperationException {
        if(repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "1"
            }));
        } else if(index == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "3"
            }));
        } else if(walker == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "4"
            }));
        } else if(startRef != null && refs != null) {
            Branch resolvedRef;
                if(refs.isSource(startRef)) {
                    resolvedRef = refs.getTarget();
                } else {
                    if(!refs.isTarget(startRef)) {
                        return null;
                    }

                    resolvedRef = refs.getSource();
            }

            Commit startCommit = repository.getCommit(resolvedRef);
            ParentInfo info = index.getParentInfo(resolvedRef);
            if(info != null) {
                Branch copyInfoRef = info.getCopyInfoRef();
                if(copyInfoRef != null) {
                    Commit copyInfoCommit = repository.getCommit(copyInfoRef);
                    if(copyInfoCommit != null && (startCommit == null || MergeBaseFinder.isAncestor(new CommitIdRef(copyInfoCommit), new CommitIdRef(startCommit), repository, walker))) {
                        return copyInfoRef;
                    }
                }
            } else {
                // Reached only without parent info. When parent info exists but its copy-info ref
                // fails the check, the resolved ref is returned without trying a change event.
                ChangeEvent event = BranchRelations.findChangeEvent(index, refs, repository);
                if(event != null) {
                    Branch copyInfoRef1;
                        if(refs.isSource(startRef)) {
                            copyInfoRef1 = Branch.of(event.getName(), refs.getTargetName());
                        } else {
                            if(!refs.isTarget(startRef)) {
                                return null;
                            }

                            copyInfoRef1 = Branch.of(event.getName(), refs.getSourceName());
                        }

                    Commit copyInfoCommit1 = repository.getCommit(copyInfoRef1);
                    if(copyInfoCommit1 != null && (startCommit == null || MergeBaseFinder.isAncestor(new CommitIdRef(copyInfoCommit1), new CommitIdRef(startCommit), repository, walker))) {
                        return copyInfoRef1;
                    }
                }
            }

            return resolvedRef;
        } else {
            return null;
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast throws the original throwable unchanged. Because T is inferred as
        // RuntimeException at the call site, the compiler asks for no throws clause.
        throw (T) thrown;
    }
}
