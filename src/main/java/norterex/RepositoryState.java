package norterex;

/**
 * The repository's choices of which working tree changes a commit offers.
 */
public interface RepositoryState extends CommitRepository {
  boolean isShowUntracked();

  boolean isShowMissing();

  /** Whether staged changes are committed by default when there are any. */
  boolean isPreferStaged();
}
