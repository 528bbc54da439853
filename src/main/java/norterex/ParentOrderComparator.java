/*
 * Orders parent rows by the position of their commit id in the commit's parent list. For example,
 * with parents [a, b], rowA (index 0) comes before rowB (index 1).
 */
package norterex;

import java.util.Comparator;
import java.util.List;

class ParentOrderComparator implements Comparator {
    final List order;
    final CommitDetailRenderer owner;

    ParentOrderComparator(CommitDetailRenderer cdr, List list) {
        this.owner = cdr;
        this.order = list;
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareByIndex((CommitRow) arg0, (CommitRow) arg1);
    }

    public int compareByIndex(CommitRow first, CommitRow second) {
        // A row whose id is missing from the list gets index -1. The renderer sorts with this only
        // after checking that every row's id is in the list.
        return Objects2.compare(this.order.indexOf(first.getCommitId()), this.order.indexOf(second.getCommitId()));
    }
}
