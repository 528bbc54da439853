/*
 * Gives read access to a commit's CommitInfo and its CommitState.
 */
package norterex;

public interface CommitSource4 {
    CommitInfo getInfo();

    CommitState getStatus();
}
