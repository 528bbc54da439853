/*
 * Finds neighbors of an object; create returns a finder that always finds none.
 */
package norterex;

import java.util.Collection;

public abstract class NeighborFinder {
    public abstract Collection getNeighbors(Object obj);

    public static NeighborFinder create() {
        return new EmptyNeighborFinder();
    }
}
