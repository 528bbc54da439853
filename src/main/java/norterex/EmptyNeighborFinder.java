/*
 * Neighbor finder that returns an empty list for every argument, including null.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;

final class EmptyNeighborFinder extends NeighborFinder {
    @Override
    public Collection getNeighbors(Object obj) {
        return Collections.emptyList();
    }
}
