/*
 * Drives a rewrite backend one commit at a time, turning commits into SHAs through the given map.
 * The started flag enforces the call order: applyCommit opens a step, applyCommitWithMessage and
 * applyRef may follow, and finish closes the step by rewriting refs, flushing, and returning the
 * history's head.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class HistoryRewriter {
  private final RewriteBackend repo;
  private final Map shaMap;
  private final History history;
  private boolean started;

  public HistoryRewriter(@NotNull RewriteBackend backend, @NotNull Map map, @NotNull History history)
  {
    repo = backend;
    shaMap = map;
    this.history = history;
  }

  public void applyCommit(@NotNull Commit commit, @NotNull CommandOutputListener listener) throws OperationException {
    // A second applyCommit without a finish in between fails here.
    Assertions.check(!started);
    started = true;
    // Map.get yields null for a commit that has no entry in the map.
    repo.rewriteCommit((String)shaMap.get(commit), true, listener);
  }

  public void applyCommitWithMessage(@NotNull Commit commit, @NotNull String message, @NotNull CommandOutputListener listener) throws OperationException {
    Assertions.check(started);
    repo.rewriteCommitWith((String)shaMap.get(commit), message, listener);
  }

  public void applyRef(@NotNull String sha, @NotNull CommandOutputListener listener) throws OperationException {
    Assertions.check(started);
    repo.rewriteRefs(false, false, sha, listener);
  }

  @NotNull
  public Commit finish(@NotNull CommandOutputListener listener) throws OperationException {
    Assertions.check(started);
    // Reset before the backend calls, so a failing rewrite still leaves the rewriter ready for a
    // new applyCommit.
    started = false;
    repo.rewriteRefs(true, true, null, listener);
    repo.flush(listener);
    Commit commit = history.getHead();
    return commit;
  }
}
