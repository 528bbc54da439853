/*
 * Copies the HistoryStore's message into the controller's editor whenever the model notifies,
 * moving the work onto the UI thread first.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;

class CommitMessageListener implements com.miratra.q.gui.ModelListener {
  final Shell shell;
  final CommitMessageController owner;

  CommitMessageListener(CommitMessageController owner, Shell shell) {
    this.owner = owner;
    this.shell = shell;
  }

  public void syncMessage(HistoryStore model) {
    // Off the UI thread it re-posts itself through asyncExec, and the re-posted call then takes
    // the branches below.
    if(!com.miratra.q.gui.Dispatch.isUiThread()) {
      com.miratra.q.gui.Dispatch.asyncExec(() -> {
        this.syncMessage(model);
      }, this.shell);
    } else if(!this.shell.isDisposed()) {
      String text = model.getMessage();
      // Skips setText when the editor already shows the model's text.
      if(!Objects2.equal(this.owner.messageField.getText(), text)) {
        this.owner.messageField.setText(text);
      }
    }
  }

  @Override
  public void notifyChanged(Object object) {
    // The notified object is cast, so anything other than a HistoryStore throws
    // ClassCastException.
    syncMessage((HistoryStore) object);
  }
}
