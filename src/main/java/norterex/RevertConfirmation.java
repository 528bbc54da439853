/*
 * Decides whether applying lines in the diff viewer needs the user's confirmation, using the
 * panel's active mode and its dirty flag. In any mode other than INDEX_WORKING_TREE, only
 * right-ward applies run and left-ward ones are silently dropped. In INDEX_WORKING_TREE, left-ward
 * applies and right-ward applies on an untouched file run at once. The rest open a warning dialog
 * that runs the apply only after confirmation.
 */
package norterex;

class RevertConfirmation implements ApplyConfirmation {

  final ChangesPanel outer;

  RevertConfirmation(ChangesPanel outer)
  {
    this.outer = outer;
  }

  @Override
  public void confirm(boolean toRight, Runnable runnable)
  {
    if (this.outer.activeMode != ConflictSide.INDEX_WORKING_TREE) {
      if (!toRight) {
        return;
      }
      runnable.run();
      return;
    }
    if (!toRight) {
      runnable.run();
      return;
    }
    // only ask once the working tree file may have been touched
    if (!this.outer.workTreeDirty) {
      runnable.run();
      return;
    }
    WarningDialog dialog = new WarningDialog("Revert Working Tree File", "Do you really want to revert changes in the working tree file?", "You are about to apply lines from the Index to the working tree file '" + PathUtils.toDisplayString(((DetailedItemInfo)this.outer.getCurrentItem()).getFile()) + "'. The modifications will be saved immediately.", "Revert", false, null, this.outer.shell);
    dialog.open(new RevertConfirmedAction(this, runnable));
  }
}
