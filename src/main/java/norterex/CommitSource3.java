package norterex;

/**
 * Stored per commit node through LogCommitNode.setSource, and null until set.
 */
public interface CommitSource3 {
  boolean isMerged();

  Commit getRevision();
}
