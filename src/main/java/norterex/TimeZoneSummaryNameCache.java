/*
 * Sortable column that shows each row's revision, parsed by a RevFilter the column creates once
 * and printed from the parsed value.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TimeZoneSummaryNameCache extends SortableColumn
{
    private final RevFilter revFilter;

    final GraphOwner owner;

    TimeZoneSummaryNameCache(final GraphOwner owner, final String heading)
    {
        super(heading);

        this.revFilter = new RevFilter();
        this.owner = owner;
    }

    public String parseRevision(@NotNull final GraphNode node)
    {
        CommitEntry entry = node.getEntry();
        // Null, shown as no text, when the row has no entry, the entry has no revision, or parsing
        // throws RevParseException.
        if (entry == null) {
            return null;
        }

        String revString = entry.getMeta().getRevision();
        if (revString == null) {
            return null;
        }

        try
        {
            // The shown text is the parsed value passed through String.valueOf, not the raw
            // revision string.
            return String.valueOf(revFilter.parse(revString).getValue());
        }
        catch(RevParseException e)
        {
            return null;
        }
    }

    public int compareRevisions(@NotNull final GraphNode node1, @NotNull final GraphNode node2, final boolean ascending)
    {
        return 0;
    }

    @Override
    public boolean isSortable()
    {
        return true;
    }

    @Nullable
    @Override
    public String toText(@NotNull final Object obj)
    {
        return parseRevision((GraphNode)obj);
    }

    /**
     * Both arguments are cast to GraphNode, so the column accepts only graph rows.
     */
    @Override
    public int compare(@NotNull final Object obj1, @NotNull final Object obj2, final boolean ascending)
    {
        return compareRevisions((GraphNode)obj1, (GraphNode)obj2, ascending);
    }
}
