package norterex;

import java.util.Comparator;

/**
 * Orders rows by the sort key of their info, using natural order; rows without info (the Log
 * window's) sort first and keep their order.
 */
final class BranchNameComparator implements Comparator<CommitRow> {
    BranchNameComparator() {
    }

    @Override
    public int compare(final CommitRow o1, final CommitRow o2) {
        return Objects2.compare(sortKey(o1), sortKey(o2), NaturalOrder.INSTANCE);
    }

    private static String sortKey(final CommitRow row) {
        return row.getInfo() != null ? row.getInfo().getSortKey() : null;
    }
}
