/*
 * Continuation for the unpushed-commits warning: it resumes CherryPickHandler at runCherryPick
 * with the same nodes, repository and monitor, past the date check.
 */
package norterex;

import java.util.List;

@SuppressWarnings("unchecked")
class CherryPickTask extends AbstractCallback {
  final List commits;
  final BranchEntry repository;
  final TaskMonitor monitor;
  final CherryPickHandler owner;
  CherryPickTask(CherryPickHandler owner, List commits, BranchEntry repository, TaskMonitor monitor) {
    this.owner = owner;
    this.commits = commits;
    this.repository = repository;
    this.monitor = monitor;
  }

  protected void run() {
    owner.runCherryPick(commits, repository, monitor);
  }
}
