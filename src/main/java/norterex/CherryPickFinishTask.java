/*
 * Finishes a single merge-commit cherry-pick after the parent chooser is confirmed: it stores the
 * append-SHA choice and starts the pick with the chosen parent number.
 */
package norterex;

import java.util.Collections;

@SuppressWarnings("unchecked")
class CherryPickFinishTask extends AbstractCallback {
  final MultiCherryPickDialog dialog;
  final BranchEntry repository;
  final Commit commit;
  final boolean[] flag;
  final CherryPickHandler owner;
  CherryPickFinishTask(CherryPickHandler owner, MultiCherryPickDialog dialog, BranchEntry repository, Commit commit, boolean[] flag) {
    this.owner = owner;
    this.dialog = dialog;
    this.repository = repository;
    this.commit = commit;
    this.flag = flag;
  }

  protected void run() {
    Integer parentNumber = dialog.getParentNumber();
    final boolean appendSha = dialog.isAppendSha();
    CherryPickAction.setAppendSha(appendSha, owner.settings);
    // A null flag means no branch was checked out, so no commit; otherwise flag[0] holds the
    // dialog's commit choice.
    owner.startCherryPick(repository, Collections.singletonList(commit), parentNumber, flag != null && flag[0], appendSha);
  }
}
