/*
 * Represents a cached file-system entry rooted at a repository path and tied to a local file cache
 * that it holds only weakly. Static helpers rebuild entries through the inherited refresh call.
 * One path acquires a refresh handle from an EntryRefresher and closes it afterwards; the other
 * uses a source the caller supplies. Either way, the EntryFactory or RootEntryFactory passed along
 * reads this entry's cacheRef, so each rebuilt entry is attached to the same cache. Path lookups
 * resolve against the stored path, and directory views start at the repository root.
 */
package norterex;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public final class CachedFileEntry extends EntryBase implements PathResolver {

    /**
     * Base path that resolve() combines with every relative path handed to it.
     */
    private final RepoPath path;

    //
    //  Weak reference to the owning local file cache.
    //

    final WeakReference cacheRef;

    /**
     * Builds a fresh entry with no commit, metadata, kind, links or object id, depth -1, no flags,
     * submodule probing on, an empty data list and default options and extras. The owner is cast
     * to LocalFileCache, so any other CacheOwner fails with ClassCastException.
     */
    public static CachedFileEntry create(File aFile, RepoPath aRepoPath, CacheOwner aCacheOwner) {
        List list = Collections.emptyList();

        return new CachedFileEntry(aFile, aRepoPath, null, null, -1, null, EntryFlags.NONE,
                (LocalFileCache) aCacheOwner, true, null, null, list, null, EntryOptions.defaults(),
                EntryExtras.defaults());
    }

    /**
     * Refreshes each entry in turn and gathers the results in a HashSet, so results that are equal
     * collapse into one element; an empty collection yields an empty set. Each element must be a
     * CachedFileEntry or the cast throws.
     */
    public static Set refreshEntries(Collection aCachedFileEntryCollection, EntryRefresher arefresher) {
        Set set = new HashSet();
        for (Object cachedFileEntryObj : aCachedFileEntryCollection) {
            CachedFileEntry cfe = (CachedFileEntry) cachedFileEntryObj;
            set.add(refreshEntry(cfe, arefresher));
        }

        return set;
    }

    public static CachedFileEntry refreshEntry(
            CachedFileEntry anEntry, EntryRefresher arefresher) {
        // A handle is acquired per entry, and the finally block closes it whether refresh returns
        // or throws.
        RefreshHandle refreshHandle = arefresher.acquire(anEntry);

        try {
            // Rebuilds from the entry's own path with no file kind, using EntryFactory so the
            // result shares this entry's cache.
            return (CachedFileEntry) refresh(anEntry.getPath(), FileKind.NONE, refreshHandle.getSource(),
                    new EntryFactory(anEntry));
        } finally {
            refreshHandle.close();
        }
    }

    public static CachedFileEntry refreshEntryFrom(
                CachedFileEntry aCachedFileEntry,
                RefreshSource arefreshSource) {
        // Unlike refreshEntry, no handle is acquired or closed here; the caller owns the source
        // and its lifetime.
        return (CachedFileEntry) refresh(aCachedFileEntry.getPath(), FileKind.NONE, arefreshSource,
                new RootEntryFactory(aCachedFileEntry));
    }

    public CachedFileEntry(
                File aFile,
                RepoPath aRepoPath,
                Commit aCommit,
                EntryMeta aEntryMeta,
                int ixDepth,
                FileKind aFileKind,
                EntryFlags aEntryFlags,
                LocalFileCache aLocalFileCache,
                boolean probeSubmodules,
                EntryLink anEntryLink1,
                EntryLink anEntryLink2,
                List aEntryData,
                IndexedObjectId anIndexedObjectId,
                EntryOptions theEntryOptions,
                EntryExtras theEntryExtras) {
        super(aFile, aCommit, aEntryMeta, ixDepth, aFileKind, aEntryFlags,
                probeSubmodules, anEntryLink1, anEntryLink2, aEntryData,
                anIndexedObjectId, theEntryOptions, theEntryExtras);
        // The super constructor runs first, then each required argument is checked; the message
        // names the zero-based parameter position, e.g. a null cache reports argument 7.
        if (aFile == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (aRepoPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (aEntryFlags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        } else if (aLocalFileCache == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        } else if (aEntryData == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "11"));
        } else if (theEntryOptions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "13"));
        } else if (theEntryExtras == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "14"));
        }

        path = aRepoPath;
        // Only a weak reference is kept, so an entry does not keep its cache reachable; the
        // factories read it back through cacheRef.get().
        cacheRef = new WeakReference(aLocalFileCache);

    }

    //
    //  Provides access to the owning local file cache. This may
    //  be null once the cache has been collected.
    //

    public LocalFileCache getCache() {
        return (LocalFileCache) cacheRef.get();
    }


    @Override
    public RepoPath resolve(RepoPath aRepoPath) {
        return RepoPath.resolve(path, aRepoPath);
    }


    @NotNull
    public EntryDirectory getEntryDirectory() {
        // Each call builds a new directory view for this entry anchored at the repository root,
        // not at the stored path.
        EntryDirectory entrydirectory = new EntryDirectory(
                this, RepoPath.ROOT);
        if (entrydirectory == null) {
            throw new IllegalStateException(
                    String.format("@NotNull method must not return null"));
        }

        return entrydirectory;
    }


    @Override
    public FileCacheBase getFileCache() {
        // Returns null once the weakly held cache has been collected.
        return getCache();
    }
}
