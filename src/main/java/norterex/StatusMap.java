/*
 * Builds a lookup of nested repository statuses keyed by path. create collects paths from two
 * optional sources. The first is the submodules reported by a status scanner, each judged from the
 * submodule config, its directory and the scanner's entry. The second is the paths held by a head
 * status cache, each mapped from its cached state. Two maps share those paths: keys maps each path
 * to itself for sub-path listing, and values maps it to its GitRepo status. getStatus,
 * containsPath and getSubPaths only read the maps.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class StatusMap {
    private static final Logger2 logger = LoggerFactory.getLogger("norterex.status");

    private final PathMap keys;
    private final PathMap values;
    private final PathFactory pathFactory;

    public static StatusMap create(@NotNull RepoRoot repoRoot, @Nullable StatusScanner statusScanner, @Nullable HeadStatusCache headStatusCache, @NotNull GitSettings gitSettings, @NotNull PathFactory pathFactory) {
        Keys keys = new Keys(repoRoot.getDirectory());
        PathMap keyBuilder = new PathMap(pathFactory);
        PathMap valueBuilder = new PathMap(pathFactory);

        if (statusScanner != null) {
            PathSet emptyDirectories = new PathSet(pathFactory);
            SubmoduleConfig config;

            try {
                // A failing config load is logged and replaced by an empty config, so every
                // submodule then has no URL and none counts as an empty directory.
                config = SubmoduleConfig.load(repoRoot, null);
            } catch (OperationException exc) {
                logger.e(exc);
                config = SubmoduleConfig.empty();
            }

            Map submoduleUrls = new HashMap();

            for (SubmoduleEntry entry : config.getEntries()) {
                submoduleUrls.put(entry.getPath(), entry.getUrl());

                if (entry.isEmptyDirectory()) {
                    emptyDirectories.add(entry.getPath());
                }
            }

            for (PathHolder holder : (List<PathHolder>) statusScanner.getSubmodules()) {
                RepoPath path = holder.getPath();

                keyBuilder.put(path, path);
                valueBuilder.put(path, buildStatus(path, statusScanner, keys, emptyDirectories, (String)submoduleUrls.get(path), gitSettings));
            }
        }

        // Cache entries are put after the scanner's, so for a path present in both, the cache's
        // put comes last.
        if (headStatusCache != null) {
            for (RepoPath path : headStatusCache.getPaths()) {
                keyBuilder.put(path, path);
                valueBuilder.put(path, buildStatusFromCache(path, headStatusCache));
            }
        }

        return new StatusMap(keyBuilder, valueBuilder, pathFactory);
    }

    private StatusMap(PathMap keys, PathMap values, PathFactory pathFactory) {
        super();
        this.keys = keys;
        this.values = values;
        this.pathFactory = pathFactory;
    }

    @Nullable
    public GitRepo getStatus(@NotNull RepoPath path) {
        return (GitRepo)this.values.get(path);
    }

    // Collects the registered paths below the directory of the given path, re-rooted at that path.
    @NotNull
    public Set getSubPaths(@NotNull RepoPath path) {
        // With no registered statuses there are no sub-paths, and the directory is never computed.
        if (this.values.isEmpty()) {
            Set emptySet = Collections.emptySet();

            return emptySet;
        } else {
            RepoPath directoryPath = this.pathFactory.directoryOf(path);
            Set result = new HashSet<>();
            Iterator iterator = this.keys.keySet().iterator();

            while(iterator.hasNext()) {
                RepoPath key = (RepoPath)iterator.next();
                RepoPath relativePath = key.relativize(directoryPath);
                if (relativePath != null && !relativePath.isEmpty()) {
                    // The key's stored path loses as many leading characters as the directory path
                    // has, is normalised, and is joined onto the given path, so the result is
                    // re-rooted under path.
                    RepoPath submodPath = Assertions.notNull(RepoPath.of(Assertions.notNull((RepoPath)this.keys.get(key)).getPath().substring(directoryPath.getPath().length())).normalize());
                    result.add(RepoPath.join(path, submodPath));
                }
            }

            return result;
        }
    }

    public boolean containsPath(@NotNull RepoPath path) {
        return this.values.containsKey(path);
    }

    @NotNull
    private static GitRepo buildStatus(@NotNull RepoPath path, @NotNull StatusScanner statusScanner, @NotNull Keys keys, @NotNull PathSet emptyDirectories, @Nullable String configURL, @NotNull GitSettings gitSettings) {
        File settingsDirectory = keys.fileFor(path);
        FileInfoSnapshot entry = FileInfoSnapshot.create(settingsDirectory, path, gitSettings);
        StatusEntry statusEntry = statusScanner.getEntry(path);
        // When the URL string from the config equals "all", the index state is forced to TRACKED
        // and the modification check is skipped, which gives UNCHANGED for a repository directory.
        boolean untrackedFilesMode = "all".equals(configURL);
        IndexState indexState;
        if (statusEntry != null) {
            indexState = untrackedFilesMode ? IndexState.TRACKED : StatusScanner.getEntryStatus(statusEntry);
        } else {
            indexState = null;
        }

        StatusType statusType;
        if (entry.getType() != FileType.DIR) {
            statusType = StatusType.MISSING;
        } else if (JGitRepository.forDirectory(settingsDirectory) == null) {
            if (!emptyDirectories.contains(path)) {
                statusType = StatusType.UNINITIALIZED;
            } else {
                statusType = StatusType.EMPTY;
            }
        } else {
            // The view's blob source throws on every call, so getModification must decide for a
            // submodule without reading content; Condition.NEVER is passed as the cancel
            // condition.
            boolean modified = statusEntry != null && !untrackedFilesMode && statusScanner.getModification(statusEntry, new FileStatusView(entry, new UnsupportedBlobSource()), Condition.NEVER) != null;
            if (modified) {
                statusType = StatusType.MODIFIED;
            } else {
                statusType = StatusType.UNCHANGED;
            }
        }

        GitRepo status = new GitRepo(indexState, statusType);
        return status;
    }

    @NotNull
    private static GitRepo buildStatusFromCache(@NotNull RepoPath path, HeadStatusCache cache) {
        SubmoduleState state = Assertions.notNull(cache.getResult(path)).getState();
        IndexState indexState;
        StatusType statusType;
        if (state == SubmoduleState.OK) {
            indexState = IndexState.TRACKED;
            statusType = StatusType.UNCHANGED;
        } else if (state == SubmoduleState.URL_MISMATCH) {
            indexState = null;
            statusType = StatusType.URL_MISMATCH;
        } else if (state == SubmoduleState.SWITCHED) {
            indexState = IndexState.TRACKED;
            statusType = StatusType.MODIFIED;
        } else if (state == SubmoduleState.NOT_INITIALIZED) {
            indexState = IndexState.TRACKED;
            statusType = StatusType.UNINITIALIZED;
        } else if (state == SubmoduleState.NO_HEAD) {
            indexState = IndexState.TRACKED;
            statusType = StatusType.EMPTY;
        } else {
            if (state != SubmoduleState.UNKNOWN) {
                throw new UnknownConflictSideException();
            }

            indexState = null;
            statusType = StatusType.UNKNOWN;
        }

        GitRepo status = new GitRepo(indexState, statusType);
        return status;
    }
}
