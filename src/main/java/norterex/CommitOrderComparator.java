/*
 * Orders CommitItem rows by the sort order of their commit data, using Objects2.compare. The raw
 * compare casts both arguments, so it works only on CommitItem values.
 */
package norterex;

import java.util.Comparator;

public final class CommitOrderComparator implements Comparator {
  public static final CommitOrderComparator INSTANCE = new CommitOrderComparator();

  public int compareCommits(CommitItem first, CommitItem second) {
    CommitItem firstItem = first;
    CommitItem secondItem = second;
    return Objects2.compare(firstItem.getCommit().getSortOrder(), secondItem.getCommit().getSortOrder());
  }

  @Override
  public int compare(Object obj, Object other) {
    // A non-CommitItem argument throws ClassCastException here.
    return compareCommits((CommitItem)obj, (CommitItem)other);
  }
}
