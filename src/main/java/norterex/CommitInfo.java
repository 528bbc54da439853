/*
 * Holds a commit's id, parent ids and commit time, with no setters. fromCommit builds it from JGit
 * commits, and toString shows only the id.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

public class CommitInfo {
    private final Commit        commitId;
    private final List<Commit>  parentIds;
    private final int           commitTime;

    /**
     * Parent ids keep the array order, so index 0 stays the first parent. The commit time is
     * JGit's value, in seconds since the epoch.
     */
    public static CommitInfo fromCommit(final RevCommit commit, final RevCommit[] parents) {
        final List<Commit> parentIds = new ArrayList<>();
        for (final RevCommit parent : parents) {
            parentIds.add(ObjectIds.toCommit(parent));
        }
        return new CommitInfo(ObjectIds.toCommit(commit), parentIds, commit.getCommitTime());
    }

    @Override
    public String toString() {
        return this.commitId.toString();
    }

    /**
     * Private, so fromCommit is the only way to create an instance; the list is stored as given.
     */
    private CommitInfo(final @NotNull Commit commitId, final @NotNull List<Commit> parentIds, final int commitTime) {
        this.commitId = commitId;
        this.parentIds = parentIds;
        this.commitTime = commitTime;
    }

    public Commit getCommitId() { return this.commitId; }
    public List<Commit> getParentIds() { return this.parentIds; }
    public int getCommitTime() { return this.commitTime; }
}
