/*
 * Orders commit statuses by the text of their refs through one shared instance; compare casts its
 * arguments, so objects that are not statuses throw.
 */
package norterex;

import java.util.Comparator;

/** Sort entries by object ref. */
public class StatusEntryComparator implements Comparator {

  public static final StatusEntryComparator INSTANCE = new StatusEntryComparator();

  private StatusEntryComparator() {
  }

  public int compareRefs(CommitStatus s1, CommitStatus s2) {
    return Objects2.compare((Comparable) s1.getRef().getText(), (Comparable) s2.getRef().getText());
  }

  @Override
  public int compare(Object s1, Object s2) {
    return compareRefs((CommitStatus) s1, (CommitStatus) s2);
  }
}
