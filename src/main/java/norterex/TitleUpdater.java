/*
 * Sets a label to the app title followed, in parentheses, by the status text while a load is
 * pending, or otherwise by the row count.
 */
package norterex;

import com.miratra.q.gui.Label;

class TitleUpdater implements Runnable
{
    final GraphRootsTable list;
    final Label label;
    final GraphLogModel owner;

    TitleUpdater(final GraphLogModel owner, final GraphRootsTable list, final Label label)
    {
        this.owner = owner;
        this.list = list;
        this.label = label;
    }

    @Override
    public void run()
    {
        if (this.list.isDisposed())
        {
            return;
        }
        int pendingCount;
        String statusText;
        // Both values are copied under the model's monitor, so the counter and text come from the
        // same moment.
        synchronized (this.owner)
        {
            pendingCount = this.owner.pendingCount;
            statusText = this.owner.statusText;
        }
        final StringBuilder builder = new StringBuilder();
        builder.append(AppInfo.getTitle());
        builder.append(" (");
        // Example: pendingCount 1 with status Loading gives "<title> (Loading)", while no pending
        // load or a null status with 42 rows gives "<title> (42)".
        if (pendingCount > 0 && statusText != null)
        {
            builder.append(statusText);
        }
        else
        {
            builder.append(this.list.getRows().size());
        }
        builder.append(")");
        this.label.setText(builder.toString());
    }
}
