/*
 * Wires a commit message editor to a HistoryStore built from settings. The constructor registers a
 * CommitMessageListener so that model changes are pushed into the editor. createMessagePart hands
 * out a CommitMessageRow, which fills in the editor, toolbar and history item fields when it
 * builds its controls. Those fields stay null until then, so setEnabledState and the history
 * drop-down must only be used after the row's header and content controls exist.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

final class CommitMessageController {
  /**
   * Set by CommitMessageRow.createContentControl, and read by the model listener and
   * setEnabledState.
   */
  CommitMessageEditor messageField;
  final HistoryStore messageModel;
  final Shell shell;
  RepoNode panel;
  /**
   * Set by CommitMessageRow.createHeaderControl, together with toolBar.
   */
  ToolItem historyItem;
  ToolBar toolBar;

  public CommitMessageController(@NotNull RootSettingsMap settings, @NotNull Shell shell) {
    if(settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if(shell == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      this.shell = shell;
      this.messageModel = new HistoryStore(settings);
      this.messageModel.addListener(new CommitMessageListener(this, shell));
    }
  }

  public com.miratra.q.gui.LabeledPart createMessagePart(CommitMessageSource c, @NotNull CommitContext context, @NotNull DependencyRegistry r, @NotNull com.miratra.q.gui.PartBundle bundle, EdtContext edt) {
    if(context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if(r == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else if(bundle == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else {
      return new CommitMessageRow(this, "message", "Commit Message", bundle, context, edt, r, c);
    }
  }

  public HistoryStore getMessageModel() {
    return this.messageModel;
  }

  void setEnabledState(boolean enabled) {
    this.messageField.setEnabled(enabled);
    this.historyItem.setEnabled(enabled);
  }

  @NotNull
  final com.miratra.q.gui.MenuBuilder createToolbarHolder() {
    // A new builder is made on each call, so each drop-down is built fresh against this
    // controller.
    HistoryMenuBuilder builder = new HistoryMenuBuilder(this);
    if(builder == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return builder;
    }
  }

  public void bindTo(CurrentEntryProvider provider) {
    // Each call creates a new SelectionListener that holds both this controller and the given
    // provider.
    provider.addSelectionListener(new SelectionListener(this, provider));
  }
}
