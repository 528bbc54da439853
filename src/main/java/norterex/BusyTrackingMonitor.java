/*
 * Wraps an event-thread context, passing shell and busy queries through, and counts listener
 * registrations so callers can ask whether any operation is still active.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class BusyTrackingMonitor implements EdtContext
{
    private final EdtContext monitor;
    /**
     * Raised by each addListener and lowered by each removeListener; the listeners themselves are
     * not kept.
     */
    private int activeCount;

    public BusyTrackingMonitor( @NotNull EdtContext monitor )
    {
        this.monitor = monitor;
    }

    @Override
    public Shell getShell()
    {
        return monitor.getShell();
    }

    @Override
    public boolean isBusy()
    {
        return monitor.isBusy();
    }

    @Override
    public synchronized boolean addListener( @NotNull DialogHandle listener ) {
        activeCount++;
        return true;
    }

    @Override
    public synchronized void removeListener( @NotNull DialogHandle listener ) {
        activeCount--;
    }

    public synchronized boolean hasActiveOperations() {
        return activeCount > 0;
    }

}
