/*
 * Immutable holder of a single repository path, handed out by a status scanner.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class PathHolder {
    private final RepoPath path;

    public PathHolder(@NotNull RepoPath path) {
        this.path = path;
    }

    @NotNull
    public RepoPath getPath() {
        return this.path;
    }
}
