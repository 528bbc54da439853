package norterex;

import java.util.Comparator;

/**
 * Orders pull-request records for merging: records whose head is in the local repository first,
 * then the newest first.
 */
final class MergeOrderComparator implements Comparator {
	@Override
	public int compare(Object first, Object second) {
		final PullRequestRecord one = (PullRequestRecord) first;
		final PullRequestRecord two = (PullRequestRecord) second;
		final int local = Objects2.compare(two.isRemoteOnly(), one.isRemoteOnly());
		return local != 0 ? local : Objects2.compare(two.getFile().getNumber(), one.getFile().getNumber());
	}
}
