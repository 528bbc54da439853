/*
 * EDT action that shows a warning on the log view's shell. The warning says that the comment,
 * formatted with the action's settings, could not be revealed, and it passes the reason string
 * along.
 */
package norterex;

class RevealFailureResult implements EdtAction
{
  final DatedItem comment;
  final String title;
  final JumpToAction owner;

  RevealFailureResult(JumpToAction action, DatedItem comment, String reason) {
    owner = action;
    this.comment = comment;
    title = reason;
  }

  @Override
  public void runInEdt(EdtContext context) {
    if (context == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    Dialogs.showWarningAt(owner.logView.getShell(), "Comment '" + Comments.format(comment, owner.settings) + "' could not be revealed.", title, false, context);
  }
}
