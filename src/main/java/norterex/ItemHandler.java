/*
 * Receives a released node and its kept children; returning false stops planning.
 */
package norterex;

import java.util.List;

public interface ItemHandler {
    boolean handle(PlanNode planNode, List list) throws OperationException;
}
