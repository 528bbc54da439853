package norterex;

/**
 * Stored per commit node through CommitNode2.setSource, and null until set.
 */
public interface CommitSource3 {
  boolean isMerged();

  Commit getRevision();
}
