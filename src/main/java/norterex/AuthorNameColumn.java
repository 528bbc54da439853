/*
 * Name column that shows each row's author name, handing it to the abbreviating base class through
 * getValue.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AuthorNameColumn extends AbbreviatedNameComponent
{
    final GraphOwner owner;

    AuthorNameColumn(final GraphOwner owner, final String heading)
    {
        super(heading);

        this.owner = owner;
    }

    /**
     * Returns null for a row without a commit entry instead of reading its meta data.
     */
    protected String getAuthorName(@NotNull final GraphNode obj)
    {
        CommitEntry entry = obj.getEntry();
        return entry == null ? null : entry.getMeta().getAuthorName();
    }

    @Override
    protected String getValue(@NotNull final Object obj)
    {
        return getAuthorName((GraphNode)obj);
    }
}
