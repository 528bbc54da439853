package norterex;

import java.util.Comparator;

/**
 * Orders rows by the sort key of their info, using natural order.
 */
final class BranchNameComparator implements Comparator<CommitRow> {
    BranchNameComparator() {
    }

    @Override
    public int compare(final CommitRow o1, final CommitRow o2) {
        return Objects2.compare(o1.getInfo().getSortKey(), o2.getInfo().getSortKey(), NaturalOrder.INSTANCE);
    }
}
