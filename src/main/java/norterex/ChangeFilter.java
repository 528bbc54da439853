/*
 * Tests whether an entry's index, change and work-tree states pass a filter; any of the three may
 * be null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface ChangeFilter {
  boolean matches(@Nullable IndexEntry idx, @Nullable ChangeInfo changeInfo, @Nullable StatusType workTreeStatus);
}
