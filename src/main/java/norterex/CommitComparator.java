/*
 * Orders commit references by their sort key via Objects2.compare, which decides the start commit
 * in RebaseActionProvider.
 */
package norterex;

import java.util.Comparator;

@SuppressWarnings("unchecked")
class CommitComparator implements Comparator<CommitIdRef> {
  final RebaseActionProvider owner;
  CommitComparator(RebaseActionProvider owner) {
    this.owner = owner;
  }

  public int compare(CommitIdRef o1, CommitIdRef o2) {
    return Objects2.compare(o1.getSortKey(), o2.getSortKey());
  }
}
