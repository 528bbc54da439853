/*
 * Orders pull-request records by file number, the same key as ReviewNameComparator; create sorts
 * with it before splitting heads from extras.
 */
package norterex;

import java.util.Comparator;

final class ReviewOrderComparator implements Comparator
{

    public int compareHeads(PullRequestRecord first, PullRequestRecord second) {
        return Objects2.compare(first.getFile().getNumber(), second.getFile().getNumber());
    }

    @Override
    public int compare(Object first, Object second) {
        return compareHeads((PullRequestRecord) first, (PullRequestRecord) second);
    }

    ReviewOrderComparator() {
    }
}
