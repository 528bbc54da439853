/*
 * Recreates cached file entries when a refresh runs from a caller-supplied source through
 * refreshEntryFrom. Both methods check the required arguments. They then build a CachedFileEntry
 * at the repository root whose cache is taken from the owner entry's weak reference, so every
 * rebuilt entry joins the owner's cache.
 */
package norterex;

import java.io.File;
import java.util.List;
import org.jetbrains.annotations.NotNull;

final class RootEntryFactory
    implements EntryCreator {

    /**
     * Entry the factory serves; only its cacheRef is read.
     */
    final CachedFileEntry owner;

    RootEntryFactory(CachedFileEntry aCachedFileEntry) {
        owner = aCachedFileEntry;
    }


    @NotNull
    public CachedFileEntry createEntry(
        @NotNull File aFile, 
        Commit aCommit, 
        EntryMeta aEntryMeta, 
        int i, 
        FileKind aFileKind,
        @NotNull EntryFlags aEntryFlags,
        boolean flag1, 
        EntryLink aEntryLink1, 
        EntryLink aEntryLink2,
        @NotNull List aEntryList, 
        IndexedObjectId indexedObjectId, 
        @NotNull EntryOptions aEntryOptions,
        @NotNull EntryExtras aEntryExtras) {

        // Messages give zero-based parameter positions: flags are 5, the list 9, options 11 and
        // extras 12; e.g. null options report argument 11.
        if (aFile == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (aEntryFlags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else if (aEntryList == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "9"));
        } else if (aEntryOptions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "11"));
        } else if (aEntryExtras == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "12"));
        }
        // Always placed at RepoPath.ROOT. A collected cache makes get() return null, which the
        // CachedFileEntry constructor rejects with an IllegalArgumentException naming argument 7.
        return new CachedFileEntry(aFile, RepoPath.ROOT, aCommit, aEntryMeta, i, aFileKind, aEntryFlags,
                (LocalFileCache) owner.cacheRef.get(), flag1, aEntryLink1, aEntryLink2, aEntryList, indexedObjectId, aEntryOptions,
                aEntryExtras);
    }


    /**
     * Interface method called during the refresh; after the same checks it forwards every argument
     * unchanged to createEntry.
     */
    @Override
    @NotNull
    public EntryBase create(@NotNull File aFile, Commit aCommit, EntryMeta aEntryMeta, int i, FileKind aFileKind,
            @NotNull EntryFlags aEntryFlags, boolean flag1, EntryLink aEntryLink1, EntryLink aEntryLink2,
            @NotNull List aEntryList, IndexedObjectId indexedObjectId, @NotNull EntryOptions aEntryOptions,
            @NotNull EntryExtras aEntryExtras) {

        if (aFile == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (aEntryFlags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else if (aEntryList == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "9"));
        } else if (aEntryOptions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "11"));
        } else if (aEntryExtras == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "12"));
        }

        return createEntry(aFile, aCommit, aEntryMeta, i, aFileKind, aEntryFlags, flag1, aEntryLink1, aEntryLink2, aEntryList, indexedObjectId,
                aEntryOptions, aEntryExtras);
    }

}
