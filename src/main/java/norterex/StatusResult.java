/*
 * Runs one status walk restricted to a set of paths and keeps what it found: the paths that
 * matched, the file change for each path and the ignored status for each path.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StatusResult {

    private final Set paths;
    private final Map filesByPath;
    private final Map ignoredByPath;

    public static StatusResult analyze(StatusWalker walker, Set paths) {
        // check that all paths are present in the walk
        final WorkTreeWalk walk = walker.getTreeWalk();
        for (Object path : paths) {
            // Each requested path must be known to the walk for both values of the flag before the
            // walk starts.
            Assertions.check(walk.hasPath((RepoPath) path, false) && walk.hasPath((RepoPath) path, true));
        }
        // Copied so the collector works on its own set rather than the caller's.
        Set pathsOfInterest = new HashSet(paths);
        Set matchedPaths = new HashSet();
        Map filesByPath = new HashMap();
        Map ignoredByPath = new HashMap();
        walker.walk(walk, new PathFilteringCollector(CancelCheck.NONE, pathsOfInterest, matchedPaths, filesByPath, ignoredByPath));
        // The result holds only matched paths, so a requested path the walk never reported is
        // absent, and getFile and getIgnored return null for it.
        return new StatusResult(matchedPaths, filesByPath, ignoredByPath);
    }

    private StatusResult(Set paths, Map filesByPath, Map ignoredByPath) {
        this.paths = paths;
        this.filesByPath = filesByPath;
        this.ignoredByPath = ignoredByPath;
    }

    public Set getPaths() {
        return Collections.unmodifiableSet(paths);
    }

    public FileChange getFile(RepoPath path) {
        return (FileChange) filesByPath.get(path);
    }

    public PathStatus getIgnored(RepoPath path) {
        return (PathStatus) ignoredByPath.get(path);
    }

}
