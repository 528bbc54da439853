/*
 * Runs the refresh: after the listener handles the result, it invalidates every file key of the
 * given map and flushes TaskBase while the controller ignores file notifications.
 */
package norterex;

import java.io.File;
import java.util.Set;

class RefreshWorker implements CommitOperation {
  final RefreshTaskSource owner;

  RefreshWorker(RefreshTaskSource owner) {
    this.owner = owner;
  }

  @Override
  public void execute() {
  }

  @Override
  public void process(MultiMap cc, Progress p, CancelCheck w) throws OperationException {
    this.owner.listener.handleResult(false, p::setStatus, w);
    this.owner.owner.beginIgnore();

    try {
      for (File file : (Set<File>) cc.keySet()) {
        GitFiles.invalidate(file);
      }

      TaskBase.flush();
    } finally {
      this.owner.owner.endIgnore();
    }

  }
}
