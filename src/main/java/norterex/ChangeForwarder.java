/*
 * Turns change notifications into a trigger of a DelayedTask, so each fire of the model's
 * changeListeners starts the delayed action that bindList set up.
 */
package norterex;

import com.miratra.q.gui.ChangeListener;

class ChangeForwarder implements ChangeListener
{
    final DelayedTask delegate;
    final GraphLogModel owner;

    ChangeForwarder(final GraphLogModel owner, final DelayedTask delegate)
    {
        this.owner = owner;
        this.delegate = delegate;
    }

    public void update(final GraphLogModel model)
    {
        this.delegate.trigger();
    }

    @Override
    public void notifyChanged(final Object source)
    {
        this.update((GraphLogModel)source);
    }
}
