/*
 * Reads the Git index through JGit, loading it lazily on the first lookup and keeping it until it
 * is invalidated. Lookups, the conflict check, invalidate and refresh all synchronize on the
 * instance and share one loaded cache. invalidate forces a fresh load on the next lookup. refresh
 * rereads the already loaded cache in place. readCache stands apart and reads a new copy on every
 * call.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.util.FS;

import lombok.SneakyThrows;

public class IndexCache {
    private final File directory;
    private final FS fs;
    private DirCache cache;

    /**
     * Tries each byte encoding that PathEncoder produces for the path and returns the one position
     * found, or -1 when none matches. A match under two encodings is reported as an ambiguous path
     * rather than choosing one.
     */
    @SneakyThrows
    public static int indexOf(DirCache cache, RepoPath entry) {
        if (cache == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        byte[][] paths = PathEncoder.encode(entry.getPath());
        int index = -1;
        for (byte[] path : paths) {
            int pos = cache.findEntry(path, path.length);
            if (pos >= 0) {
                if (index >= 0) {
                    throw new OperationException("Ambiguous path '" + entry + "' found in .git/index.");
                }
                index = pos;
            }
        }
        return index;
    }

    public static IndexCache open(File indexFile, FS fs) {
        if (indexFile == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (fs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        IndexCache index = new IndexCache(indexFile, fs);
        if (index == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return index;
    }

    private IndexCache(File indexFile, FS fs) {
        this.directory = indexFile;
        this.fs = fs;
    }

    public File getDirectory() {
        return this.directory;
    }

    /**
     * Unlike the lookups, this builds and reads a separate DirCache on each call, so the copy it
     * returns is not affected by invalidate or refresh.
     */
    @SneakyThrows
    public DirCache readCache() {
        DirCache cache = new DirCache(this.directory, this.fs);
        try {
            cache.read();
            if (cache == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
            }
            return cache;
        } catch (IOException e) {
            throw new OperationException(e);
        }
    }

    public synchronized DirCacheEntry[] getEntries(RepoPath fullPath) {
        if (fullPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        ensureLoaded();
        return this.cache.getEntriesWithin(fullPath.getPath());
    }

    /**
     * Scans only the run of entries that share the matched path, from the found position up to
     * where nextEntry says that path ends. A null stage accepts the first entry of the run. If no
     * entry has the requested stage, the result is null.
     */
    public synchronized DirCacheEntry getEntry(RepoPath fullPath, IndexStage stage) {
        if (fullPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        ensureLoaded();
        int i = indexOf(this.cache, fullPath);
        if (i < 0) {
            return null;
        }
        int last = this.cache.nextEntry(i);
        while (i < last) {
            DirCacheEntry entry = this.cache.getEntry(i);
            if (stage == null || entry.getStage() == stage.getValue()) {
                return entry;
            }
            i++;
        }
        return null;
    }

    /**
     * Any entry with a stage above zero counts, since Git stores unmerged paths in stages one to
     * three.
     */
    public synchronized boolean hasConflicts() {
        ensureLoaded();
        for (int i = 0; i < this.cache.getEntryCount(); i++) {
            if (this.cache.getEntry(i).getStage() > 0) {
                return true;
            }
        }
        return false;
    }

    public synchronized void invalidate() {
        this.cache = null;
    }

    /**
     * Rereads into the existing object rather than replacing it, so an instance that was never
     * loaded stays unloaded.
     */
    @SneakyThrows
    public synchronized void refresh() {
        if (this.cache == null) {
            return;
        }
        try {
            this.cache.read();
        } catch (IOException e) {
            throw new OperationException(e);
        }
    }

    @SneakyThrows
    private void ensureLoaded() {
        if (this.cache == null) {
            // the cache is kept only once reading it succeeds
            DirCache loaded = new DirCache(this.directory, this.fs);
            try {
                loaded.read();
            } catch (IOException e) {
                throw new OperationException(e);
            }
            this.cache = loaded;
        }
    }
}
