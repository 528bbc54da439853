/*
 * Text column that lists the paths of each row's commit entry, each formatted by PathFormatter.
 */
package norterex;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LocationColumn extends TextColumn
{
    public LocationColumn()
    {
        super("Location");
    }

    public String getLocation(@NotNull GraphNode obj)
    {
        CommitEntry entry = obj.getEntry();
        // Rows without an entry show an empty string rather than null.
        if (entry == null) {
            return "";
        }

        List<RepoPath> paths = entry.getPaths();

        StringBuilder paths2 = new StringBuilder();

        paths2.append(PathFormatter.format(paths.get(0)));

        // For paths a, b and c the text is "a, [b, c]"; a single path is shown without brackets.
        if (paths.size() < 2) {
            return paths2.toString();
        }

        // The rest of the paths in brackets.
        paths = paths.subList(1, paths.size());
        paths2.append(", [");
        // first suppresses the separator before the first bracketed path.
        boolean first = true;
        for (RepoPath path : paths) {
            if (!first) {
                paths2.append(", ");
            }
            first = false;
            paths2.append(PathFormatter.format(path));
        }
        paths2.append("]");

        return paths2.toString();
    }

    @Nullable
    @Override
    public String getText(@NotNull final Object obj)
    {
        return getLocation((GraphNode)obj);
    }
}
