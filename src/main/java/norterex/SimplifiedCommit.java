/*
 * Commit node used by history simplification and the topological sort. It exposes a SortNode that
 * the sort overwrites. It also carries its parent links, listing and path segments once these have
 * been assigned.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;

public class SimplifiedCommit extends ParsedCommit implements SortNodeHolder {
    private final SortNode sortData;
    boolean visited;
    SimplifiedCommit[] parents;
    CommitListing tree;
    String[][] lines;

    public SimplifiedCommit(ObjectId id) {
        super(id);
        this.sortData = new SortNode();
    }

    @Override // norterex.SortNodeHolder
    public SortNode getSortNode() {
        return this.sortData;
    }

    /**
     * Joins each stored segment array into one string with HistorySimplifier.joinPath. lines must
     * be set first, or the loop throws NullPointerException.
     */
    public List getLines() {
        List list = new ArrayList();
        for (String[] line : this.lines) {
            list.add(HistorySimplifier.joinPath(line));
        }
        if (list == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return list;
    }

    /**
     * Throws IllegalStateException when no listing has been assigned yet.
     */
    public CommitListing getListing() {
        CommitListing commitListing = this.tree;
        if (commitListing == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return commitListing;
    }
}
