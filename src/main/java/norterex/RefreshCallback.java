package norterex;

import com.miratra.common.gui.Dispatch;

/**
 * Drives a full reload of the log graph: keeps the matching nodes and stops on cancel. Run when the
 * reload has finished, it schedules a graph refresh unless the reload was cancelled.
 */
final class RefreshCallback implements Runnable, ResultHandler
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

    @Override
    public boolean matches(CommitNode2 node)
    {
        return owner.matches(node);
    }

    @Override
    public void checkAbort() throws CancelledException
    {
        if (cancel.isCancelled())
        {
            throw new CancelledException();
        }
    }

    @Override
    public CommitNode2 getCurrent()
    {
        return (CommitNode2) Dispatch.evaluateSync(() -> (CommitNode2) owner.getNextNode(), owner);
    }
}
