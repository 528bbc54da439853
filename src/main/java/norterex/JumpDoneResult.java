/*
 * Follow-up run on the UI thread after a jump succeeds without a file to reveal. It refreshes the
 * log view's actions.
 */
package norterex;

class JumpDoneResult implements EdtAction
{
  final JumpToTask owner;

  JumpDoneResult(JumpToTask task) {
    owner = task;
  }

  @Override
  public void runInEdt(EdtContext context) {
    if (context == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    owner.owner.logView.actions.refresh();
  }
}
