/*
 * Runs the cherry-pick for CherryPickAction once its request completes, building a
 * CherryPickCommand from the commits, parent number and options chosen there.
 */
package norterex;

import java.util.List;

@SuppressWarnings("unchecked")
class CherryPickLauncher extends AbstractCallback {
  final CherryPickRequest request;
  final RepoNode repo;
  final CherryPickAction owner;
  CherryPickLauncher(CherryPickAction owner, CherryPickRequest request, RepoNode repo) {
    this.owner = owner;
    this.request = request;
    this.repo = repo;
  }

  protected void run() {
    List nodes = request.getCommits();
    Integer parentNumber = request.getParentNumber();
    // Passes null for the cache, unlike CherryPickHandler.startCherryPick.
    CherryPickCommand command = new CherryPickCommand(
        repo,
        nodes,
        parentNumber,
        request.isCommit(),
        request.isAppendSha(),
        null,
        null,
        owner.context,
        null,
        owner.window.getEdtContext()
    );
    // Queued on the window's command runner under the same title CherryPickHandler uses.
    owner.window.getCommandRunner().execute(command, new TaskTitle(CherryPickText.getToolTipName()));
  }
}
