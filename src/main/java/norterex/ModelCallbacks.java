/*
 * Bridges the GraphView's load callbacks to the GraphLogModel. Load start and end adjust the
 * model's pending-load counter, finishSelection hands a finished job back for the selection retry,
 * and isDisposed reports the model's state.
 */
package norterex;

class ModelCallbacks implements LoadCallbacks
{
    final GraphLogModel owner;

    ModelCallbacks(final GraphLogModel owner)
    {
        this.owner = owner;
    }

    @Override
    public void beginLoad()
    {
        this.owner.beginLoad();
    }

    @Override
    public boolean isDisposed()
    {
        return this.owner.isDisposed();
    }

    @Override
    public void endLoad(final int count)
    {
        this.owner.endLoad(count);
    }

    @Override
    public void finishSelection(final boolean refresh, final UpdateJob job)
    {
        if (job == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        this.owner.finishSelection(refresh, job);
    }
}
