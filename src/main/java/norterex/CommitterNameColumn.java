/*
 * Name column that shows each row's committer name, handing it to the abbreviating base class
 * through getValue.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommitterNameColumn extends AbbreviatedNameComponent
{
    final GraphOwner owner;

    CommitterNameColumn(final GraphOwner owner, final String heading)
    {
        super(heading);

        this.owner = owner;
    }

    /**
     * Returns null for a row without a commit entry instead of reading its meta data.
     */
    protected String getCommitterName(@NotNull final GraphNode node)
    {
        CommitEntry entry = node.getEntry();
        return entry == null ? null : entry.getMeta().getCommitterName();
    }

    @Override
    protected String getValue(@NotNull final Object obj)
    {
        return getCommitterName((GraphNode)obj);
    }
}
