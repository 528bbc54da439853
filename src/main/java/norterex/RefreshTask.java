/*
 * Receives batches of file changes and logs each one with the root and an ignored marker. Unless
 * the controller is ignoring, it calls listener.setBusy(false) when the batch summary has changes
 * or conflicts.
 */
package norterex;

import java.io.File;
import java.util.Set;

class RefreshTask extends TaskBase {
  final RefreshController owner;

  RefreshTask(RefreshController owner, File path, RepoPath rs, ConfigSource config, Scheduler scheduler, GitSettings store) {
    super(path, rs, config, scheduler, store);
    this.owner = owner;
  }

  @Override
  protected void onFilesChanged(Set files) {
    RefreshController.REFRESH_LOG.debug(() -> {
      return "[" + this.owner.root + (this.owner.ignoring ? ",ignored" : "") + "] " + files;
    });

    // Ignored batches are still logged above but trigger nothing.
    if (!this.owner.ignoring) {
      ChangeSummary changeStatus = GitFiles.summarize(files);
      if (changeStatus.hasChanges() || changeStatus.hasConflicts()) {
        this.owner.listener.setBusy(false);
      }

    }
  }
}
