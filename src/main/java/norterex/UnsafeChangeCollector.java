/*
 * Status-walk handler that, for a given set of paths, collects into the caller's list those whose
 * work-tree state is not yet reflected in the index, which SvnCommitTask stages before committing.
 * Each path is considered at most once: it is removed from remaining when first seen, and any
 * later report for it, or for a path outside the set, is ignored.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class UnsafeChangeCollector extends DefaultHandler {
    private final Set<RepoPath> remaining;
    private final List<RepoPath> collected;

    public UnsafeChangeCollector(Collection<? extends RepoPath> paths, List<RepoPath> collected) {
        super(CancelCheck.NEVER);
        this.remaining = new HashSet<>(paths);
        this.collected = collected;
    }

    @Override
    public void handleFile(@NotNull FileChange change) {
        //noinspection ConstantConditions
        if (change == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        RepoPath path = change.getPath();
        if (!this.remaining.remove(path)) {
            return;
        }
        IndexState indexStatus = (change.getIndex() != null) ? change.getIndex().getState() : null;
        ChangeType worktree = change.getWorkTree().getType();
        // A path added in both index and work tree is skipped; other paths are collected when
        // their work-tree type is not an index change.
        if (indexStatus == IndexState.ADDED && worktree == ChangeType.ADDED) {
            return;
        }
        if (!ChangeType.isIndexChange(worktree)) {
            this.collected.add(path);
        }
    }

    @Override
    public void handleStatus(@NotNull PathStatus status) {
        //noinspection ConstantConditions
        if (status == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        RepoPath path = status.getPath();
        if (!this.remaining.remove(path)) {
            return;
        }
        if (!StatusType.isIgnorable(status.getWorkTreeStatus(), true)) {
            this.collected.add(path);
        }
    }
}
