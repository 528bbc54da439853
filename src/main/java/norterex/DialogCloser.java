/*
 * Closes the commit dialog with OK when the push runner calls it.
 */
package norterex;

class DialogCloser implements Runnable {
  final CommitDialog dialog;

  DialogCloser(CommitDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    dialog.closeWithOk();
  }
}
