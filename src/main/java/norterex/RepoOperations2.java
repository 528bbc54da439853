package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Operations to refresh a repository's status and to reset that state.
 */
public interface RepoOperations2 {

  JGitRepository getRepository();

  GitConfigLookup getStatusSource();

  /**
   * The paths list may be null.
   */
  void refresh(ChangeEvent changeEvent, @Nullable List paths, boolean updateStatus, boolean reset, CommandOutputListener listener, Progress progress);

  /**
   * Unlike refresh, this variant returns a boolean result and may throw OperationException.
   */
  boolean refreshChecked(ChangeEvent changeEvent, @Nullable List paths, boolean updateStatus, CommandOutputListener listener, Progress progress) throws OperationException;
  
  void reset();
  
}
