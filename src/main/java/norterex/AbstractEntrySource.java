/*
 * Answers index and parent queries about commits from a shared commit graph. Every graph access
 * happens inside the lock given at construction, so a query never sees the graph halfway through a
 * change made under the same lock. indexOf and parentsOf look a commit up with getNode(commit,
 * true) and read the resulting LogCommitNode, and indexForTime walks the graph's node list in
 * order.
 */
package norterex;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

abstract class AbstractEntrySource implements CommitIndex {

    private final AbstractCommitGraph nodeCache;
    private final Object lock;

    public AbstractEntrySource(AbstractCommitGraph nodeCache, Object lock) {
        this.nodeCache = nodeCache;
        this.lock = lock;
    }

    @Override
    public Integer currentIndex() {
        // Always null, so callers get no current position from this source.
        return null;
    }

    @Override
    public Integer indexOf(@NotNull Commit commit) {
        Integer i;
        synchronized (lock) {
            AbstractCommitGraph graph = nodeCache;
            // The cast requires the graph to hold LogCommitNode instances; any other node type
            // throws ClassCastException here.
            LogCommitNode node = (LogCommitNode) graph.getNode(commit, true);
            if (node != null) {
                i = node.getIndex();
            } else {
                i = null;
            }
        }
        return i;
    }

    @Override
    public Set parentsOf(@NotNull Commit commit) {
        Set set;
        synchronized (lock) {
            AbstractCommitGraph graph = nodeCache;
            LogCommitNode node = (LogCommitNode) graph.getNode(commit, true);
            if (node != null) {
                set = new HashSet();
                // Each parent is reduced to its key, and the HashSet drops duplicate keys.
                for (LogCommitNode parent : (List<LogCommitNode>) graph.getParents(node)) {
                    set.add(parent.getKey());
                }
            } else {
                // An unknown commit gives the immutable empty set, so callers must not add to the
                // result.
                set = Collections.emptySet();
            }
        }
        return set;
    }

    /**
     * Returns the index of the last dated node before the first dated node at or before time l,
     * and skips nodes with no entry, meta or date. Example: nodes with indices 0, 1, 2 and times
     * 30, 20, 10, with l = 15, set maxindex to 0 and then to 1, and break at time 10, so the
     * result is 1. An empty list, or a first dated node already at or before l, gives 0.
     */
    @Override
    public int indexForTime(long l) {
        int maxindex = 0;
        synchronized (lock) {
            List<LogCommitNode> commitsList = nodeCache.getNodes();
            for (LogCommitNode commit : commitsList) {
                CommitListing meta;
                {
                    CommitEntry entry = commit.getEntry();
                    meta = entry != null ? entry.getMeta() : null;
                }
                Date date = meta != null ? meta.getDate() : null;
                if (date == null) {
                    continue;
                }
                if (date.getTime() <= l) {
                    break;
                }
                maxindex = commit.getIndex();
            }
            return maxindex;
        }
    }

}
