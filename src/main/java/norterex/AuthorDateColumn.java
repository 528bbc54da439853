/*
 * Date column that shows the author date of each row's commit; AbstractDateColumn skips rows
 * without an entry and passes only their listing here.
 */
package norterex;

import java.util.Date;
import org.jetbrains.annotations.NotNull;

class AuthorDateColumn extends AbstractDateColumn
{
    final GraphOwner owner;

    AuthorDateColumn(final GraphOwner owner, final String heading, final DetailOptions options)
    {
        super(heading, options);

        this.owner = owner;
    }

    @Override
    protected Date getDate(@NotNull final CommitListing node)
    {
        return node.getAuthorDate();
    }
}
