package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class AbstractStringColumn extends TextColumn
{
    /**
     * This method is to calculate the string to display.
     */
    protected abstract String getString(CommitListing node);

    /**
     * Gets a new instance of <code>AbstractStringColumn</code>.
     * @param heading the column heading
     * @exception IllegalArgumentException if any parameter is <code>null</code>.
     */
    protected AbstractStringColumn(@NotNull String heading)
    {
        super(heading);
    }

    /**
     * Returns the string to display on the specified column for the specified node.
     * @param obj the node
     * @return the string.
     */
    public final String getNodeString(@NotNull GraphNode obj)
    {
        CommitEntry entry = obj.getEntry();
        return entry == null ? null : getString(entry.getMeta());
    }

    /**
     * @see TextColumn#getText(Object)
     */
    @Nullable
    @Override
    public String getText(@NotNull final Object obj)
    {
        // The cast assumes the table holds only GraphNode rows.
        return getNodeString((GraphNode)obj);
    }
}
