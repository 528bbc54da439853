/*
 * Immutable status record for one path. It pairs the current and original path with an optional
 * index entry and a work-tree status type, and prints them all in toString.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PathStatus {
    private final RepoPath path;
    private final RepoPath origPath;
    private final IndexEntry indexStatus;
    private final StatusType workTreeStatus;

    public PathStatus(@NotNull RepoPath path, @NotNull RepoPath origPath, @Nullable IndexEntry indexStatus, @NotNull StatusType workTreeStatus) {
        this.path = path;
        this.origPath = origPath;
        this.indexStatus = indexStatus;
        this.workTreeStatus = workTreeStatus;
    }

    @Override
    public String toString() {
        // The current path is shown in parentheses only when it differs from the original; for
        // example, origPath a and path b print "a(b) indexStatus = ...".
        String moved = !Objects2.equal(this.path, this.origPath) ? "(" + this.path + ")" : "";
        return this.origPath + moved + " indexStatus = [" + this.indexStatus + "] workingTreeStatusType=[" + this.workTreeStatus + "]";
    }

    @NotNull
    public RepoPath getPath() {
        return this.path;
    }

    @NotNull
    public RepoPath getOrigPath() {
        return this.origPath;
    }

    @Nullable
    public IndexEntry getIndexStatus() {
        return this.indexStatus;
    }

    @NotNull
    public StatusType getWorkTreeStatus() {
        return this.workTreeStatus;
    }
}
