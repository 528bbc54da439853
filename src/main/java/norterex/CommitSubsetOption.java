/*
 * Confirming the subset warning runs the commit again with push through prepareCommit.
 */
package norterex;

class CommitSubsetOption extends AbstractCallback {
  final CommitDialog dialog;

  CommitSubsetOption(CommitDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  protected void onConfirm() {
    dialog.prepareCommit(true);
  }
}
