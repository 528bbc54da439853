/*
 * Per-node scratch state that the topological sort resets and fills on each run.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public class SortNode {
    final List successors = new ArrayList();
    final List predecessors = new ArrayList();
    int index;
}
