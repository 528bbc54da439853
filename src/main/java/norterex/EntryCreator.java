package norterex;

import java.io.File;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/**
 * Creates the entries that a refresh of a cached entry produces.
 */
interface EntryCreator {
    @NotNull
    EntryBase create(@NotNull File file, Commit commit, EntryMeta meta, int depth, FileKind kind,
            @NotNull EntryFlags flags, boolean flag, EntryLink link1, EntryLink link2,
            @NotNull List children, IndexedObjectId objectId, @NotNull EntryOptions options,
            @NotNull EntryExtras extras);
}
