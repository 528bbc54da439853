/*
 * Orders merge-base nodes for the WalkState queue by negating Objects2.compare on their commit
 * times, reversing that order.
 */
package norterex;

import java.util.Comparator;

class NewestFirstComparator
  implements Comparator
{
  final WalkState walk;

  NewestFirstComparator(WalkState walk)
  {
    this.walk = walk;
  }

  @Override
  public int compare(Object a, Object b)
  {
    return compareNewestFirst((MergeBaseNode) a, (MergeBaseNode) b);
  }

  public int compareNewestFirst(MergeBaseNode a,
    MergeBaseNode b)
  {
    return -Objects2.compare(a.getCommitTime(), b.getCommitTime());
  }
}
