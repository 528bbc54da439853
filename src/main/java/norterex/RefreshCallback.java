package norterex;

/**
 * Run when a full reload of the log graph has finished: schedules a graph refresh unless the
 * reload was cancelled.
 */
final class RefreshCallback implements Runnable
{
    private final LogGraphModel owner;
    private final CancelCheck cancel;

    RefreshCallback(LogGraphModel owner, CancelCheck cancel)
    {
        this.owner = owner;
        this.cancel = cancel;
    }

    @Override
    public void run()
    {
        if (!cancel.isCancelled())
        {
            owner.refreshPending();
        }
    }
}
