/*
 * Runs a supplied Runnable as the body of a DelayedTask; bindList builds one with delay 100 around
 * TitleUpdater, so title updates go through the base class's delay handling.
 */
package norterex;

import com.miratra.q.gui.Disposable;

class DelayedUpdate extends DelayedTask
{
    final Runnable task;
    final GraphLogModel owner;

    DelayedUpdate(final GraphLogModel owner, final int delay, final boolean immediate, final Disposable disposable, final Runnable task)
    {
        super(delay, immediate, disposable);
        this.owner = owner;
        this.task = task;
    }

    @Override
    protected void execute()
    {
        this.task.run();
    }
}
