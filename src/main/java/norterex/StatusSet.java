/*
 * Mutable accumulator of index states, change types and work-tree states, with queries that test
 * overlap with, or full containment of, a given set. The add methods ignore null, and the HashSet
 * fields drop duplicates.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class StatusSet {
  private final Set indexStates = new HashSet();
  private final Set changeTypes = new HashSet();
  private final Set workTreeStates = new HashSet();

  public String toString() {
    final StringBuilder bld = new StringBuilder();
    bld.append("index(");
    // Element order follows HashSet iteration, so it is unspecified.
    appendAll(indexStates, bld);
    bld.append("), wt(");
    appendAll(changeTypes, bld);
    bld.append(")");
    return bld.toString();
  }

  public void addIndexState(@Nullable final IndexState idx) {
    if (idx == null) return;
    indexStates.add(idx);
  }

  public void addChangeType(@Nullable final ChangeType state) {
    if (state == null) return;
    changeTypes.add(state);
  }

  public void addWorkTreeState(@Nullable final StatusType state) {
    if (state == null) return;
    workTreeStates.add(state);
  }

  /**
   * Returns true on the first shared element; an empty argument gives false.
   */
  public boolean hasAnyIndexState(final Set states) {
    // Each element is cast to IndexState as it is read, so a set holding another type throws
    // ClassCastException.
    for (final IndexState s : (Iterable<IndexState>) states) {
      if (indexStates.contains(s)) return true;
    }
    return false;
  }

  public boolean hasAnyChangeType(final Set changeTypes) {
    for (final ChangeType s : (Iterable<ChangeType>) changeTypes) {
      if (this.changeTypes.contains(s)) return true;
    }
    return false;
  }

  /**
   * Returns false on the first missing element; an empty argument gives true.
   */
  public boolean hasAllChangeTypes(final Set changeTypes) {
    for (final ChangeType s : (Iterable<ChangeType>) changeTypes) {
      if (!this.changeTypes.contains(s)) return false;
    }
    return true;
  }

  public boolean hasAnyWorkTreeState(final Set workTreeStates) {
    for (final StatusType s : (Iterable<StatusType>) workTreeStates) {
      if (this.workTreeStates.contains(s)) return true;
    }
    return false;
  }

  private void appendAll(final Set set, final StringBuilder bld) {
    // isFirst starts false and turns true after the first element, so ", " goes only between
    // elements: {A, B} prints "A, B".
    boolean isFirst = false;
    for (final Object o : set) {
      if (isFirst) bld.append(", ");
      bld.append(o);
      isFirst = true;
    }
  }
}
