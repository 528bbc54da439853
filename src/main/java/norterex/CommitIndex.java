/*
 * Maps commits and commit times to integer index positions and to parents, and also acts as an
 * entry filter.
 */
package norterex;

import java.util.Set;

public interface CommitIndex extends EntryFilter {
    Integer currentIndex();

    Integer indexOf(Commit id);

    Set parentsOf(Commit id);

    int indexForTime(long timeMillis);
}
