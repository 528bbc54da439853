package norterex;

class CommitStagedOption extends AbstractCallback {
  final boolean push;
  final CommitDialog dialog;

  CommitStagedOption(CommitDialog dialog, boolean push) {
    this.dialog = dialog;
    this.push = push;
  }

  @Override
  protected void onConfirm() {
    dialog.continueCommit(push);
  }

  @Override
  public void handleOption(int buttonID) {
    // Button 8 keeps the staged-only commit; button 4 first switches to all local changes. Any other
    // button does nothing, and the dialog stays open.
    if (buttonID == 8) {
      onConfirm();
    } else if (buttonID == 4) {
      dialog.commitLocalChanges = true;
      dialog.resultSelection = dialog.localTree.getSelection();
      onConfirm();
    }
  }
}
