package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * process may fail with OperationException; the monitor and the cancel check may be null.
 */
public interface CommitOperation
{
    /**
     * Processes the given entries.
     */
    void process(@NotNull MultiMap entries, Progress monitor, CancelCheck cancelCheck)
        throws OperationException;

    void execute();
}
