/*
 * Supplies one number, the maximum lane, to the graph layout.
 */
package norterex;

public interface LaneLimit {
    int getMaxLane();
}
