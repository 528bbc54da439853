/*
 * Gives each graph row a string key through getRowKey, with a SimpleRowKey of the default kind as
 * the key object.
 */
package norterex;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Column which provides row keys.
 * A row key is built from the commit's meta data and the names of
 * its refs, separated by '\0'.
 */
public final class RowKeyColumn extends KeyColumn
{
    /**
     * Creates a new <code>RowKeyColumn</code> instance.
     */
    public RowKeyColumn()
    {
        super(false);
    }

    @NotNull
    @Override
    protected RowKey createRowKey()
    {
        final RowKey result = new SimpleRowKey(RowKeyKind.DEFAULT);
        return result;
    }

    @Nullable
    protected String buildRowKey(@NotNull final GraphNode node)
    {
        CommitEntry rowEntry = node.getEntry();
        // Rows without a commit entry have no key and yield null.
        if (rowEntry == null) {
            return null;
        }

        final CommitListing nodeMeta = rowEntry.getMeta();
        final StringBuilder result = new StringBuilder();
        // Six meta fields in fixed order: hash, the name from getAuthor, getAuthorName, subject,
        // committer name and committer e-mail.
        result.append(nodeMeta.getHash());
        result.append('\0');
        result.append(nodeMeta.getAuthor().getName());
        result.append('\0');
        result.append(nodeMeta.getAuthorName());
        result.append('\0');
        result.append(nodeMeta.getSubject());
        result.append('\0');
        result.append(nodeMeta.getCommitterName());
        result.append('\0');
        result.append(nodeMeta.getCommitterEmail());
        // Ref names follow in the order getRefs returns them, so a row with refs main and v1 ends
        // in \0main\0v1; adding, removing or reordering refs changes the key.
        for (final RefEntry refOrSTash : (List<RefEntry>) node.getRefs())
        {
            result.append('\0');
            result.append(refOrSTash.getName());
        }

        return result.toString();
    }

    @Nullable
    @Override
    protected String getRowKey(@NotNull Object obj)
    {
        return buildRowKey((GraphNode)obj);
    }
}
