/*
 * Text column that shows the subject of each row's commit; the base class handles rows without an
 * entry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SubjectColumn extends AbstractStringColumn
{
    final GraphOwner owner;

    SubjectColumn(final GraphOwner owner, final String heading)
    {
        super(heading);

        this.owner = owner;
    }

    @Override
    protected String getString(@NotNull final CommitListing node)
    {
        return node.getSubject();
    }
}
