/*
 * Holds one selection: the target commit, an optional ref presenting it, a SelectionMode and an
 * applied flag. resolveSelection sets the flag after the row is selected. finishSelection and
 * SelectionCleanup read it to decide whether to retry.
 */
package norterex;

public class SelectionRequest
{
    private final Commit target;
    private final Presenter ref;
    private final SelectionMode mode;
    /**
     * Starts false; only markApplied sets it, and nothing here clears it.
     */
    private boolean applied;

    public SelectionRequest(final Commit target, final Presenter ref, final SelectionMode mode)
    {
        if (target == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        else if (mode == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        }
        else
        {
            this.target = target;
            // The ref may be null. startSelection then uses a CommitIdentifier for the target and adds
            // the target as an extra root.
            this.ref = ref;
            this.mode = mode;
        }
    }

    public Commit getTarget()
    {
        final Commit target = this.target;
        if (target == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        else
        {
            return target;
        }
    }

    public Presenter getRef()
    {
        return this.ref;
    }

    public SelectionMode getMode()
    {
        final SelectionMode mode = this.mode;
        if (mode == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        else
        {
            return mode;
        }
    }

    boolean isApplied()
    {
        return this.applied;
    }

    void markApplied()
    {
        this.applied = true;
    }
}
