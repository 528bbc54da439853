/*
 * Restarts loading with no roots through resetSelection, but only when the model has no next node
 * and the graph view is not ready.
 */
package norterex;

class UpdateTask implements UpdateCallback
{
    final GraphLogModel owner;

    UpdateTask(final GraphLogModel owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (this.owner.isEmpty() && !this.owner.graphPanel.isReady())
        {
            this.owner.resetSelection();
        }
    }
}
