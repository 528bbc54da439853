/*
 * Recreates cached file entries during a refresh. Both methods check the same required arguments.
 * They then build a CachedFileEntry at the repository root whose cache is taken from the owner
 * entry's weak reference, so rebuilt entries belong to the owner's cache.
 */
package norterex;

import java.io.File;
import java.util.List;
import org.jetbrains.annotations.NotNull;

final class EntryFactory
    implements EntryCreator {

    /**
     * Entry whose cache every created entry inherits; only its cacheRef is read.
     */
    final CachedFileEntry owner;

    EntryFactory(CachedFileEntry aCachedFileEntry) {
        owner = aCachedFileEntry;
    }


    @NotNull
    public CachedFileEntry createEntry(
            @NotNull File aFile,
            Commit aCommit,
            EntryMeta afilemeta,
            int i,
            FileKind afilekind,
            @NotNull EntryFlags entryFlags,
            boolean flag1,
            EntryLink entryLink1,
            EntryLink entryLink2,
            @NotNull List list,
            IndexedObjectId indexedObjectId,
            @NotNull EntryOptions entryOptions,
            @NotNull EntryExtras extras) {
        // Argument numbers are zero-based parameter positions: entryFlags is at position 5, list
        // at 9, options at 11 and extras at 12.
        if (aFile == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (entryFlags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else if (list == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "9"));
        } else if (entryOptions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "11"));
        } else if (extras == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "12"));
        }
        // The path is always RepoPath.ROOT, whatever the owner's path. If the owner's cache has
        // been collected, get() returns null and the CachedFileEntry constructor rejects it with
        // an IllegalArgumentException naming argument 7.
        return new CachedFileEntry(aFile, RepoPath.ROOT, aCommit, afilemeta, i, afilekind, entryFlags,
                (LocalFileCache) owner.cacheRef.get(), flag1, entryLink1, entryLink2, list, indexedObjectId, entryOptions,
                extras);
    }


    /**
     * Interface entry point used by the refresh; it repeats the checks and then delegates with the
     * arguments unchanged, so both methods return equivalent entries.
     */
    @Override
    @NotNull
    public EntryBase create(@NotNull File aFile, Commit aCommit, EntryMeta afilemeta, int i, FileKind afilekind,
            @NotNull EntryFlags entryFlags, boolean flag1, EntryLink entryLink1, EntryLink entryLink2,
            @NotNull List list, IndexedObjectId indexedObjectId, @NotNull EntryOptions entryOptions,
            @NotNull EntryExtras extras) {

        if (aFile == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (entryFlags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else if (list == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "9"));
        } else if (entryOptions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "11"));
        } else if (extras == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "12"));
        }

        return createEntry(aFile, aCommit, afilemeta, i, afilekind, entryFlags, flag1, entryLink1, entryLink2, list, indexedObjectId,
                entryOptions, extras);
    }
}
