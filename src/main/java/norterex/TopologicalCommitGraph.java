/*
 * Keeps commit graph nodes in a display list where each placed commit sits above (at a lower row
 * than) its placed parents. addNode registers a node and queues it as pending with a rising
 * sequence number. insertSorted later moves it into orderedCommits, either directly above its tree
 * parent or at a slot chosen by findInsertIndex, then calls reorderRange for each parent and child
 * link. reorderRange swaps misplaced groups of ancestors and descendants within the rows they
 * already hold, and repositionCommits pulls tree children back next to their tree parent.
 * checkOrder re-verifies these rules when assertions are on, and optional debug files record each
 * step.
 */
package norterex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Commit graph that keeps the placed commits in display order.
 */
public class TopologicalCommitGraph extends AbstractCommitGraph
{
    @NotNull
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.log.graph.set");

    /**
     * Read once when the class loads. findInsertIndex only uses the slot next to the single child
     * when it lies at most this many rows from the normal insert index.
     */
    private static final int topologicalOptimizationDistance
        = Settings2.getInt("log.graph.topologicalOptimizationDistance", 0, Integer.MAX_VALUE, Integer.MAX_VALUE);

    /**
     * When null, no debug directory is set up and no debug files are written.
     */
    @Nullable
    private static final String debugOutputPath = Settings2.getString("log.graph.sorting.debug-output");

    private final boolean topologicalOptimization;

    /**
     * Every node handed to addNode, keyed by its commit, whether or not it has been placed yet.
     */
    @NotNull
    private final Map commitsByKey;
    /**
     * Nodes already passed through insertSorted; this set stops a second insertion of the same
     * node.
     */
    @NotNull
    private final Set addedCommits;
    /**
     * Display order: position i holds the node whose row is i.
     */
    @NotNull
    private final List orderedCommits;
    /**
     * Membership set for orderedCommits, used where many contains checks are made.
     */
    @NotNull
    private final Set placedCommits;
    /**
     * Nodes added but not yet inserted, in addNode order; checkOrder verifies this through their
     * rising sequence numbers.
     */
    @NotNull
    private final List pendingCommits;

    @Nullable
    private File debugDirectory;
    private int debugFileCounter;

    /**
     * Source of addNode's sequence numbers; clear does not reset it, so the numbers keep rising
     * across clears.
     */
    private int nextSequence;

    public TopologicalCommitGraph(boolean topologicalOptimization)
    {
        commitsByKey = new HashMap();
        addedCommits = new HashSet();
        orderedCommits = new ArrayList();
        placedCommits = new HashSet();
        pendingCommits = new ArrayList();

        this.topologicalOptimization = topologicalOptimization;

        // Earlier "norterex-debug-" files are deleted so the numbered snapshots of this graph do
        // not mix with older ones. If the directory cannot be created, debug output stays off.
        if (debugOutputPath != null)
        {
            debugDirectory = new File(debugOutputPath);
            debugDirectory.mkdirs();
            if (debugDirectory.isDirectory())
            {
                for (File file : FileList.listFiles(debugDirectory))
                    if (file.getName().startsWith("norterex-debug-"))
                        //noinspection ResultOfMethodCallIgnored: No problem for a debug operation
                        file.delete();
            }
            else
            {
                debugDirectory = null;
            }
        }
        else
        {
            debugDirectory = null;
        }
    }

    @Override
    @NotNull
    public final List findNeighbors(@NotNull Collection additionalCommits,
                                            @Nullable GraphNode startCommit,
                                            @NotNull NodeOrder indexedCommitList)
    {
        // Walks the display list top to bottom. Parents sit below their children, so adding a
        // match's parents to the search set lets the walk pick them up further down. Matches above
        // startCommit still widen the search but are not returned. For example, with
        // additionalCommits {A} at row 0, A's parent B at row 3 and startCommit at row 2, only B
        // is returned.
        Set searchedCommits = new HashSet(additionalCommits);

        List selectedCommits = new ArrayList();
        boolean started = startCommit == null;
        for (GraphNode commit : (List<GraphNode>) getSortedNodes())
        {
            assert (commit != null);
            if (commit == startCommit || startCommit == null)
            {
                started = true;
            }

            if (searchedCommits.contains(commit))
            {
                searchedCommits.addAll(indexedCommitList.getParents(commit));

                if (started)
                {
                    selectedCommits.add(commit);
                }
            }
        }

        return selectedCommits;
    }

    @Override
    @Nullable
    public final GraphNode findNode(@Nullable Commit commitKey, boolean visibleOnly)
    {
        // A null key is allowed by HashMap. With visibleOnly set, a node that was added but never
        // inserted into the display list yields null.
        GraphNode commit = (GraphNode) commitsByKey.get(commitKey);
        if (visibleOnly && !orderedCommits.contains(commit))
        {
            return null;
        }

        return commit;
    }

    @Override
    public final List getSortedNodes()
    {
        // A read-only view of the live list, so callers see later insertions and reorderings.
        return Collections.unmodifiableList(orderedCommits);
    }

    @Override
    public Collection getAllNodes()
    {
        return Collections.unmodifiableCollection(commitsByKey.values());
    }

    @Override
    public final void addNode(GraphNode commit)
    {
        // Logs a "P" line here; insertSorted logs "A" lines that list the parents and, after "!",
        // the children.
        if (debugOutputPath != null)
        {
            appendDebugLog("P " + describeCommit(commit));
        }

        // A second addNode for the same node is accepted and ignored; a different node under the
        // same key fails the check.
        Object oldCommit = commitsByKey.put(commit.getCommit(), commit);
        Assertions.check((oldCommit == null) || (oldCommit == commit));

        if (oldCommit != null)
            // Already added: ok
            return;

        // New nodes go to the end of pendingCommits with the next sequence number, which keeps the
        // pending list in strictly rising order.
        pendingCommits.add(commit);
        commit.setOrder(nextSequence++);

        checkOrder();
    }

    @Override
    public final void insertSorted(GraphNode commit)
    {
        if (debugOutputPath != null)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("A ");
            sb.append(describeCommit(commit));
            for (Object parent : commit.getParents())
            {
                sb.append(" ");
                sb.append(describeCommit((GraphNode) parent));
            }
            sb.append(" ! ");
            for (Object child : commit.getChildren())
            {
                sb.append(" ");
                sb.append(describeCommit((GraphNode) child));
            }
            appendDebugLog(sb.toString());
        }

        // Requires an earlier addNode for this node: the put must return the same object, or the
        // check fails.
        GraphNode prevCommit = (GraphNode) commitsByKey.put(commit.getCommit(), commit);
        Assertions.check(prevCommit == commit);
        // A repeated insertion of the same node is ignored.
        if (!addedCommits.add(commit))
        {
            return;
        }

        int index;
        // A node with a tree parent is inserted at that parent's current index, which pushes the
        // parent down one row and leaves the node directly above it; otherwise findInsertIndex
        // picks the slot.
        if (commit.getTreeParent() != null)
        {
            index = orderedCommits.indexOf(commit.getTreeParent());
            Assertions.check(index >= 0);
        }
        else
        {
            index = findInsertIndex(commit);
        }

        pendingCommits.remove(commit);
        orderedCommits.add(index, commit);
        placedCommits.add(commit);

        // Every node from the insert point down has moved one row, so their rows are renumbered
        // before any reordering reads indexes.
        updateIndexesFrom(index);

        // These sets grow as each link is handled. At the new commit, the upward and downward
        // walks only follow parents or children already in them, so links not yet handled stay out
        // of earlier passes.
        Set parentDoneCommits = new HashSet();
        Set childDoneCommits = new HashSet();

        // Each parent link, then each child link, is fixed in turn so the new commit ends up above
        // every placed parent and below every placed child.
        for (GraphNode parent : (List<GraphNode>) commit.getParents())
        {
            parentDoneCommits.add(parent);
            reorderRange(commit, parent, commit, parentDoneCommits, childDoneCommits);
        }
        for (GraphNode child : (List<GraphNode>) getChildren(commit))
        {
            childDoneCommits.add(child);
            reorderRange(child, commit, commit, parentDoneCommits, childDoneCommits);
        }

        checkOrder();
    }

    @Override
    public boolean isSorted(GraphNode commit)
    {
        return addedCommits.contains(commit);
    }

    /**
     * Only records commit as a child of parent; nothing is placed or reordered here.
     */
    @Override
    public void linkNodes(GraphNode commit, GraphNode parent)
    {
        parent.addChild(commit);
    }

    /**
     * Empties all node collections but leaves nextSequence and the debug file counter running.
     */
    public final void clear()
    {
        commitsByKey.clear();
        addedCommits.clear();
        orderedCommits.clear();
        placedCommits.clear();
        pendingCommits.clear();
    }

    @Override
    public final int size()
    {
        // Counts every added node, including pending ones not yet in the display list.
        return commitsByKey.size();
    }

    @Override
    public final void checkOrder()
    {
        if (!assertionsEnabled)
        {
            return;
        }

        // Each listed node's row must equal its position, each placed parent must sit below it and
        // each placed child above it; parents or children that are not placed, or have index -1,
        // are skipped.
        for (int i = 0; i < orderedCommits.size(); i++)
        {
            GraphNode commit = (GraphNode) orderedCommits.get(i);

            Assertions.check(i == commit.getIndex());

            /*
             * A commit's first parent must be listed *after* the commit itself,
             * but that parent may not be added at all.
             */
            GraphNode firstParent = commit.getTreeParent();
            if (firstParent != null && orderedCommits.contains(firstParent))
            {
                Assertions.check(i < orderedCommits.size() - 1);

                boolean found = false;
                for (int j = i + 1; j < orderedCommits.size(); j++)
                {
                    if (orderedCommits.get(j) == firstParent)
                    {
                        found = true;
                        break;
                    }
                }
                Assertions.check(found);
            }

            for (GraphNode parent : (List<GraphNode>) commit.getParents())
            {
                if (!placedCommits.contains(parent))
                {
                    continue;
                }

                int parentIndex = parent.getIndex();
                if (parentIndex == -1)
                {
                    continue;
                }

                Assertions.check((parentIndex >= 0) && (parent.getIndex() > commit.getIndex()));
            }

            for (GraphNode child : (List<GraphNode>) getChildren(commit))
            {
                if (!placedCommits.contains(child))
                {
                    continue;
                }

                int childIndex = child.getIndex();
                if (childIndex == -1)
                {
                    continue;
                }

                Assertions.check((childIndex >= 0) && (child.getIndex() < commit.getIndex()));
            }
        }

        // Pending nodes must keep strictly rising sequence numbers, as addNode assigns them.
        int sequence = -1;
        for (GraphNode commit : (List<GraphNode>) pendingCommits)
        {
            int commitSequence = commit.getOrder();
            Assertions.check(commitSequence > sequence);
            sequence = commitSequence;
        }
    }

    /**
     * Writes one line per listed node: its description, " --> ", then its parents' commit keys
     * separated by commas.
     */
    void dumpGraph(File file)
        throws IOException
    {
        try (PrintWriter writer = new PrintWriter(new FileWriter(file)))
        {
            for (int i = 0; i < orderedCommits.size(); i++)
            {
                GraphNode commit = (GraphNode) orderedCommits.get(i);

                StringBuilder sb = new StringBuilder();

                sb.append(describeCommit(commit));

                sb.append(" --> ");
                for (Iterator j = commit.getParents().iterator(); j.hasNext(); )
                {
                    GraphNode parent = (GraphNode) j.next();
                    sb.append(parent.getCommit());
                    if (j.hasNext())
                    {
                        sb.append(", ");
                    }
                }

                writer.println(sb.toString());
            }
        }
    }

    private int findInsertIndex(GraphNode commit)
    {
        // Used only for nodes without a tree parent; nodes with one are placed beside that parent
        // by insertSorted.
        Assertions.check(commit.getTreeParent() == null);

        // Scans upward from the end and inserts just below the nearest node that has no tree
        // parent and for which commit.compareWith returns zero or less; if there is no such node,
        // the index is 0.
        int index = orderedCommits.size();
        while (index > 0)
        {
            GraphNode commitByIndex = (GraphNode) orderedCommits.get(index - 1);
            if ((commitByIndex.getTreeParent() == null) && (commit.compareWith(commitByIndex) <= 0))
            {
                break;
            }

            index--;
        }

        // The optimization applies only to a commit with at most one parent and exactly one child,
        // where that child's first parent is this commit.
        if (!topologicalOptimization)
            return index;

        if (commit.getParents().size() > 1)
            return index;

        List children = commit.getChildren();
        if (children.size() != 1)
            return index;

        GraphNode child = (GraphNode) children.get(0);
        if (child.getParents().get(0) != commit)
            return index;

        // The only child has this commit as its first parent: place this commit directly after the child
        int emptyIndex = orderedCommits.indexOf(child) + 1;

        // indexOf gives -1 for a child that is not in the list, which would make emptyIndex 0.
        Assertions.check(emptyIndex > 0);

        // Only use the emptyIndex if it is in range
        if (Math.abs(emptyIndex - index) > topologicalOptimizationDistance)
            return index;

        // For example, a normal index of 10 and the only child at row 3 give emptyIndex 4, a
        // distance of 6. The node goes to row 4 when the configured distance is 6 or more, and
        // stays at 10 otherwise.
        index = emptyIndex;
        return index;
    }

    /**
     * Rewrites the row of every node from index to the end; rows above an insertion point are
     * unaffected by it.
     */
    private void updateIndexesFrom(int index)
    {
        for (int i = index; i < orderedCommits.size(); i++)
        {
            ((GraphNode) orderedCommits.get(i)).setRow(i);
        }
    }

    /**
     * Makes commit1 sit above commit2 when both are placed. The code gathers two disjoint groups:
     * commit2 with its visible ancestors sitting above commit1, and commit1 with its descendants
     * sitting below commit2. The rows these groups occupy are then refilled with descendants first
     * and ancestors after. For example, with commit1 at row 5, commit2 at row 2 and nothing else
     * gathered, commit1 moves to row 2 and commit2 to row 5.
     */
    private void reorderRange(GraphNode commit1, GraphNode commit2, GraphNode newCommit, Set parentDoneCommits, Set childDoneCommits)
    {
        /*
         * Check whether both commits are already part of the list.
         */
        if (!placedCommits.contains(commit1) || !placedCommits.contains(commit2))
        {
            return;
        }

        int index1 = commit1.getIndex();
        int index2 = commit2.getIndex();
        Assertions.check(index1 >= 0);
        Assertions.check(index2 >= 0);

        /*
         * Reordering of commits is only necessary if the commits are not already ordered correctly.
         */
        if (index2 > index1)
        {
            return;
        }

        HashSet parentTempSet = new HashSet();
        // Both walks share parentTempSet, and a node already in it is not queued again, which
        // keeps the two groups apart; the assertion below checks this.
        List parentCommits = collectUpward(commit2, index1, parentTempSet, newCommit, parentDoneCommits);
        List childCommits = collectDownward(commit1, index2, parentTempSet, newCommit, childDoneCommits);

        if (assertionsEnabled)
        {
            Assertions.check(!Lists.containsAny(new HashSet(parentCommits), new HashSet(childCommits))
                && !Lists.containsAny(new HashSet(childCommits), new HashSet(parentCommits)));
        }

        // Sorting each group with NodeRowComparator fixes the order in which its members take the
        // freed rows.
        Collections.sort(parentCommits, NodeRowComparator.INSTANCE);
        Collections.sort(childCommits, NodeRowComparator.INSTANCE);

        /*
         * Reassign the occupied indexes: children first, then parents.
         */
        Set commitsWithCorrectPlace = new HashSet();
        // Tree-linked nodes touched by the move are gathered for repositionCommits: moved nodes
        // that have tree children, and the tree parents of moved nodes.
        int[] indexes = new int[childCommits.size() + parentCommits.size()];
        for (int i = 0; i < childCommits.size(); i++)
        {
            GraphNode child = (GraphNode) childCommits.get(i);
            indexes[i] = child.getIndex();
            if (child.getTreeChildren().size() > 0)
                commitsWithCorrectPlace.add(child);

            if (child.getTreeParent() != null)
                commitsWithCorrectPlace.add(child.getTreeParent());
        }
        for (int i = 0; i < parentCommits.size(); i++)
        {
            GraphNode parent = (GraphNode) parentCommits.get(i);
            indexes[i + childCommits.size()] = parent.getIndex();
            if (parent.getTreeChildren().size() > 0)
                commitsWithCorrectPlace.add(parent);
            if (parent.getTreeParent() != null)
                commitsWithCorrectPlace.add(parent.getTreeParent());
        }
        // Only these sorted rows are written, so the move permutes nodes among the rows the two
        // groups already held and leaves every other row alone.
        Arrays.sort(indexes);

        writeDebugSnapshot(commit1, commit2, "pre");

        for (int i = 0; i < childCommits.size(); i++)
            placeAt(indexes[i], (GraphNode) childCommits.get(i));

        for (int i = 0; i < parentCommits.size(); i++)
            placeAt(indexes[i + childCommits.size()], (GraphNode) parentCommits.get(i));

        // Pulls tree children back next to their tree parents, which the group swap may have
        // separated.
        repositionCommits(commitsWithCorrectPlace);

        writeDebugSnapshot(commit1, commit2, "post");
    }

    /**
     * Overwrites a slot without clearing the node's old slot. Callers must refill every slot they
     * vacate, as reorderRange and repositionCommits do by permuting a fixed set of rows.
     */
    private void placeAt(int index, GraphNode commit)
    {
        Assertions.check(placedCommits.contains(commit));
        Assertions.check(index < orderedCommits.size());

        orderedCommits.set(index, commit);

        commit.setRow(index);
    }

    /**
     * Re-lays the span of rows covering the given nodes and their placed tree children.
     * Afterwards, each node without a tree parent is directly preceded by its visible tree
     * children, in NodeRowComparator order.
     */
    private void repositionCommits(Set newCommits)
    {
        if (newCommits.isEmpty())
            return;

        int newIndexFrom = Integer.MAX_VALUE;
        int newIndexTo = Integer.MIN_VALUE;
        for (GraphNode commit : (Set<GraphNode>) newCommits)
        {
            newIndexFrom = Math.min(newIndexFrom, commit.getIndex());
            newIndexTo = Math.max(newIndexTo, commit.getIndex());

            for (GraphNode parentOrChild : (List<GraphNode>) commit.getTreeChildren())
            {
                if (!placedCommits.contains(parentOrChild))
                    continue;

                int index = parentOrChild.getIndex();
                newIndexFrom = Math.min(newIndexFrom, index);
                newIndexTo = Math.max(newIndexTo, index);
            }
        }

        // A copy of the span, read while placeAt overwrites the live list.
        List commits = new ArrayList(orderedCommits.subList(newIndexFrom, newIndexTo + 1));
        int newIndex = newIndexFrom;
        for (int i = newIndexFrom; i <= newIndexTo; i++)
        {
            GraphNode commit = (GraphNode) commits.get(i - newIndexFrom);
            // Nodes with a tree parent are written only when their tree parent is reached, so the
            // final count check needs each such node's tree parent inside the span.
            if (commit.getTreeParent() != null)
                continue;

            List cs = commit.getTreeChildren();
            if (cs.size() != 0)
            {
                List parentOrChildList = new ArrayList(cs);
                for (Iterator iter = parentOrChildList.iterator(); iter.hasNext(); )
                {
                    GraphNode parentOrChild = (GraphNode) iter.next();
                    // Hidden tree children are not placed by this loop.
                    if (parentOrChild.isHidden())
                    {
                        iter.remove();
                    }
                }
                parentOrChildList = Lists.sorted(parentOrChildList, NodeRowComparator.INSTANCE);
                for (Iterator iter = parentOrChildList.iterator(); iter.hasNext(); )
                {
                    GraphNode parentOrChild = (GraphNode) iter.next();
                    // Tree children outside the span are left where they are.
                    if (!commits.contains(parentOrChild))
                        continue;

                    placeAt(newIndex++, parentOrChild);
                }
            }

            placeAt(newIndex++, commit);
        }

        // The number of writes must equal the length of the span.
        Assertions.check(newIndex == newIndexTo + 1);
    }

    /**
     * Writes a full dump of the list to a numbered file named after both commits and the pre or
     * post stage; an IOException is logged, not thrown.
     */
    private void writeDebugSnapshot(GraphNode commit1, GraphNode commit2, String postfix)
    {
        if (debugDirectory == null)
    {
        return;
    }

        try
        {
            // The counter rises on each attempt, so the pre and post snapshots of one reorder get
            // consecutive numbers.
            String name = "norterex-debug-" + debugFileCounter++ + "-" + postfix +
                "-" + commit1.getCommit() + "_" + commit2.getCommit();
            LOG.info("Writing debug file " + name);
            dumpGraph(new File(debugDirectory, name));
        }
        catch (IOException e)
        {
            LOG.error(e.getMessage(), e);
        }
}

    /**
     * Appends one line to the shared control file, reopening it in append mode on each call;
     * nothing is written while debugDirectory is null.
     */
    private void appendDebugLog(String contents)
{
    if (debugDirectory == null)
    {
        return;
    }

    try
    {
        String name = "norterex-debug-control";
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(debugDirectory, name), true)))
        {
            writer.println(contents);
        }
    }
    catch (IOException e)
    {
        LOG.error(e.getMessage(), e);
    }
}

    /**
     * Breadth-first walk over parents starting at commit2. It collects commit2 and each ancestor
     * sitting above commit1's row. Nodes with index -1 are dropped when taken from the queue, and
     * hidden parents are not followed.
     */
    private List collectUpward(GraphNode commit2, int index1, Set coverage,
        GraphNode newCommit, Set coverageGuard)
{
    List parents = new ArrayList();

    List in = new ArrayList();
    in.add(commit2);
    while (!in.isEmpty())
    {
        GraphNode commit = (GraphNode) in.remove(0);
        if (commit.getIndex() == -1)
            continue;

        coverage.add(commit);
        parents.add(commit);

        for (GraphNode parent : (List<GraphNode>) commit.getParents())
        {
            // At the new commit, only parents whose links have already been handled are followed.
            if (commit == newCommit && !coverageGuard.contains(parent))
                continue;

            if (parent.isHidden())
                continue;

            int parentIndex = parent.getIndex();
            // Reaching commit1's row while walking commit2's ancestors fails this check.
            Assertions.check(parentIndex != index1);
            // A parent is marked as covered even when it is not queued, which also keeps the
            // downward walk from taking it.
            if (coverage.add(parent) && (parentIndex < index1))
                in.add(parent);
        }
    }

    return parents;
}

    /**
     * Mirror of collectUpward: a breadth-first walk over children starting at commit1, collecting
     * commit1 and each descendant sitting below commit2's row.
     */
    private List collectDownward(GraphNode commit1, int index2, Set coverage,
        GraphNode newCommit, Set coverageGuard)
{
    List children = new ArrayList();
    List in = new ArrayList();
    in.add(commit1);
    while (!in.isEmpty())
    {
        GraphNode commit = (GraphNode) in.remove(0);
        if (commit.getIndex() == -1)
            continue;

        coverage.add(commit);
        children.add(commit);

        for (GraphNode child : (List<GraphNode>) getChildren(commit))
        {
            // At the new commit, only children whose links have already been handled are followed.
            if (commit == newCommit && !coverageGuard.contains(child))
            {
                continue;
            }

            int childIndex = child.getIndex();
            if (coverage.add(child) && (childIndex > index2))
            {
                in.add(child);
        }
    }
}

    return children;
}

    /**
     * Formats as commit key / row / tree parent's commit key, with "-" when there is no tree
     * parent.
     */
    private static String describeCommit(GraphNode commit) {
    return commit.getCommit() + "/" + commit.getIndex() + "/" + (commit.getTreeParent() != null ? commit.getTreeParent().getCommit() : "-");
}
}
