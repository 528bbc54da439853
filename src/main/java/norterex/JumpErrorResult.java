/*
 * Follow-up run on the UI thread when the selection step fails with an OperationException. It
 * shows that exception in an error dialog.
 */
package norterex;

class JumpErrorResult implements EdtAction
{
  final OperationException exception;
  final JumpToTask owner;

  JumpErrorResult(JumpToTask task, OperationException exception) {
    owner = task;
    this.exception = exception;
  }

  @Override
  public void runInEdt(EdtContext context) {
    if (context == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    ErrorDialogs.showErrorAsync(exception, false, context);
  }
}
