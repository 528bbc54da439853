/*
 * Turns a Runnable into a Refreshable, so bindList can run TitleUpdater on each table refresh.
 */
package norterex;

class RunnableAdapter implements Refreshable
{
    final Runnable task;
    final GraphLogModel owner;

    RunnableAdapter(final GraphLogModel owner, final Runnable task)
    {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onRefresh()
    {
        this.task.run();
    }
}
