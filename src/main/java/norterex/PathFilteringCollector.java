/*
 * Walk handler that keeps only events for paths in a given set. Files go into one map and ignored
 * statuses into another, and each hit path is added to a shared matched set. The caller owns all
 * three collections and reads them after the walk.
 */
package norterex;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the files and ignored entries whose paths are of interest.
 */
final class PathFilteringCollector extends DefaultHandler {

    final Set pathsOfInterest;
    final Set matchedPaths;
    final Map files;
    final Map ignored;

    PathFilteringCollector(CancelCheck cancelCheck, Set pathsOfInterest, Set matchedPaths,
            Map files, Map ignored) {
        super(cancelCheck);
        this.pathsOfInterest = pathsOfInterest;
        this.matchedPaths = matchedPaths;
        this.files = files;
        this.ignored = ignored;
    }

    @Override
    public void handleFile(@NotNull FileChange file) {
        final RepoPath path = file.getPath();
        // Paths outside the set are dropped without any record.
        if (pathsOfInterest.contains(path)) {
            matchedPaths.add(path);
            files.put(path, file);
        }
    }

    @Override
    public void handleStatus(@NotNull PathStatus status) {
        final RepoPath path = status.getPath();
        if (pathsOfInterest.contains(path)) {
            // A path reported both as a file and as ignored ends up in both maps but only once in
            // the matched set.
            matchedPaths.add(path);
            ignored.put(path, status);
        }
    }
}
