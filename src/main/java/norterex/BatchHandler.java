/*
 * Receives a planned commit, its parents and the infos batched for it.
 */
package norterex;

import java.util.List;

public interface BatchHandler {
    boolean handleBatch(PlanNode commit, List parents, List infos) throws OperationException;
}
