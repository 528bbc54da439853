/*
 * Orders pull-request records by their file number through Objects2.compare; create in
 * PullRequestIndex sorts each ref group of extras with it.
 */
package norterex;

import java.util.Comparator;

final class ReviewNameComparator implements Comparator
{

    public int compareNames(PullRequestRecord first, PullRequestRecord second) {
        return Objects2.compare(first.getFile().getNumber(), second.getFile().getNumber());
    }

    @Override
    public int compare(Object first, Object second) {
        return compareNames((PullRequestRecord) first, (PullRequestRecord) second);
    }

    ReviewNameComparator() {
    }
}
