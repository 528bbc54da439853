/*
 * Sends each status text first to the model's own StatusReporter, which stores it and fires change
 * listeners, then to the sink that the caller passed to startSelection.
 */
package norterex;

class ForwardingStatus implements StatusSink
{
    final StatusSink delegate;
    final GraphLogModel owner;

    ForwardingStatus(final GraphLogModel owner, final StatusSink delegate)
    {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public void report(final String text)
    {
        this.owner.statusListener.report(text);
        this.delegate.report(text);
    }
}
