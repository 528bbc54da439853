/*
 * Caches the files under a root directory. It refreshes them either by rebuilding the root node's
 * entry through an EntryRefresher or by scanning the local tree. create() supplies the default
 * scan backend, and the entry source and filter kept at construction feed each local scan's
 * refresher.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import org.jetbrains.annotations.NotNull;

public final class LocalFileCache
    extends FileCacheBase {

    /**
     * The timing of each local refresh is logged here at info level.
     */
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.model.statistics");

    private final EntrySource dataSource;

    private final EntryFilter filter;

    @NotNull
    public static LocalFileCache create(@NotNull File aFile, @NotNull EntrySource aEntrySource, @NotNull EntryFilter aEntryFilter) {
        if (aFile == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (aEntrySource == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (aEntryFilter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        // A fresh default backend is made per cache; the constructor is private, so create() is
        // the only way to build one.
        DefaultScanBackend scanBackend = new DefaultScanBackend();
        return new LocalFileCache(aFile, scanBackend, aEntrySource, aEntryFilter);
    }

    private LocalFileCache(
            @NotNull File aRootDir, 
            @NotNull ScanBackend aScanBackend, 
            @NotNull EntrySource aEntrySource, 
            @NotNull EntryFilter aEntryFilter) {
        // The second directory is the root joined with the root path's relative form. Submodule
        // scanning reads the camel-case key first, falling back to the hyphenated key and then to
        // true; e.g. with only the hyphenated key set to false the result is false.
        super(aRootDir, new File(aRootDir, RepoPath.ROOT.getRelativePath()), aScanBackend,
                Settings2.getBoolean("refresh.scanIntoSubmodules",
                        Settings2.getBoolean("refresh.scan-into-submodules", true)));
        if (aRootDir == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (aScanBackend == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (aEntrySource == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (aEntryFilter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } 

        dataSource = aEntrySource;
        filter = aEntryFilter;

    }

    //
    //  Refreshes the root node's entry through the given refresher
    //  and reloads the cache afterwards.
    //

    public void refreshWith(EntryRefresher sessionProvider) {
        // The root must be a RootNode; any other type throws ClassCastException.
        RootNode root = (RootNode) getRoot();

        // Rebuilds the root entry with the refresher and adds it to the root's cache before reload
        // runs.
        root.getCache().add(CachedFileEntry.refreshEntry(root.getEntry(), sessionProvider));

        reload();
    }

    //
    //  Scans the local directory tree starting at the root and logs
    //  how long the refresh took.
    //

    public void refreshLocal(StatusSink statusSink, ScanCallback callback) {
        long startMillis = System.currentTimeMillis();
        LocalRefresher worker = new LocalRefresher(dataSource, filter);

        // A single request covers the whole tree from the root in local mode; a new LocalRefresher
        // per call carries the source and filter.
        scan(Collections.singleton(new ScanRequest(RepoPath.ROOT, ScanMode.LOCAL)), worker, callback, ScanFlags.NONE,
                statusSink);
        LOG.info("Local refresh finished for " + getPath() + " in "
                + (System.currentTimeMillis() - startMillis) + "ms.");
    }
}
