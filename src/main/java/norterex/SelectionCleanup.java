/*
 * Returned by startSelection for the caller to run after the job. Unless the model is disposed, it
 * refreshes rows through finishSelection and retries resolution while the request is unapplied.
 */
package norterex;

class SelectionCleanup implements Runnable
{
    final UpdateJob job;
    final SelectionRequest request;
    final GraphLogModel owner;

    SelectionCleanup(final GraphLogModel owner, final UpdateJob job, final SelectionRequest request)
    {
        this.owner = owner;
        this.job = job;
        this.request = request;
    }

    @Override
    public void run()
    {
        if (this.owner.isDisposed())
        {
            return;
        }
        this.owner.finishSelection(true, this.job);
        if (!this.request.isApplied())
        {
            this.owner.resolveSelection();
        }
    }
}
