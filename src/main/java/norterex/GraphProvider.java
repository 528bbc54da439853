/*
 * Runs graph operations, where query forwards to accept, and supplies a lane limit.
 */
package norterex;

public interface GraphProvider {
    Object accept(GraphOperation operation);

    default Object query(GraphOperation operation) {
        return accept(operation);
    }

    LaneLimit getLimit();
}
