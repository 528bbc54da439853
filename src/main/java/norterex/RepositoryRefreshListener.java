/*
 * Receives busy-state changes and results from RefreshTask and RefreshWorker.
 */
package norterex;

public interface RepositoryRefreshListener {
  void setBusy(boolean cc);

  void handleResult(boolean cc, StatusSink p, CancelCheck w) throws OperationException;
}
