/*
 * Stores the status text on the model under its monitor, then fires the model's changeListeners
 * outside it, which triggers the delayed title update.
 */
package norterex;

class StatusReporter implements StatusSink
{
    final GraphLogModel owner;

    StatusReporter(final GraphLogModel owner)
    {
        this.owner = owner;
    }

    @Override
    public void report(final String text)
    {
        synchronized (this.owner)
        {
            this.owner.statusText = text;
        }
        this.owner.changeListeners.fire(this.owner);
    }
}
