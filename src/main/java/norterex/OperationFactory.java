/*
 * Declares one factory method that builds a GitExecutor for a given EDT context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface OperationFactory 
{

  GitExecutor createOperation(boolean postOperationsBlocking, @NotNull EdtContext edtContext);
}
