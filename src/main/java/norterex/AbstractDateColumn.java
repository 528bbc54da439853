package norterex;

import java.util.Date;
import org.jetbrains.annotations.NotNull;

abstract class AbstractDateColumn extends DateColumn
{
    protected abstract Date getDate(@NotNull CommitListing node);

    /**
     * Gets a new instance of <code>AbstractDateColumn</code>.
     * @param heading the column heading
     * @param options the options for date formatting.
     * @exception IllegalArgumentException if any parameter is <code>null</code>.
     */
    protected AbstractDateColumn(@NotNull String heading, @NotNull DetailOptions options)
    {
        super(heading, options);
    }

    /**
     * Final so every subclass shares the same rule: a node without a commit entry yields a null
     * date, and getDate is not called.
     */
    protected final Date getNodeDate(@NotNull final GraphNode node)
    {
        CommitEntry entry = node.getEntry();
        return entry == null ? null : getDate(entry.getMeta());
    }

    /**
     * @see DateColumn#getCellDate(Object)
     */
    @Override
    protected Date getCellDate(@NotNull Object obj)
    {
        // The cast assumes the table holds only GraphNode rows.
        return getNodeDate((GraphNode)obj);
    }
}
