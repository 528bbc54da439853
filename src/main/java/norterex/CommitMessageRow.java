/*
 * Builds the labeled commit message part: a header toolbar with a history button, and a content
 * area holding the commit message editor. Both create methods store the widgets they make in the
 * owning controller's fields. That is how setEnabledState, the drop-down listener and the model
 * listener reach them later. The widgets start disabled and are enabled only through the
 * controller.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

class CommitMessageRow extends com.miratra.q.gui.LabeledPart {
  final CommitContext context;
  final EdtContext history;
  final DependencyRegistry initialText;
  final CommitMessageSource source;
  final CommitMessageController owner;

  CommitMessageRow(CommitMessageController w, String name, String title, com.miratra.q.gui.PartBundle bundle, CommitContext context, EdtContext history, DependencyRegistry initialText, CommitMessageSource source) {
    super(name, title, bundle);
    this.owner = w;
    this.context = context;
    this.history = history;
    this.initialText = initialText;
    this.source = source;
  }

  @NotNull
  @Override
  protected Control createHeaderControl(@NotNull Composite parent) {
    if(parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // The toolbar and item are written to the owner before the listener is added, because
      // HistoryButtonListener reads owner.historyItem when it is clicked.
      this.owner.toolBar = com.miratra.q.gui.WidgetFactory.createToolBar(parent);
      this.owner.historyItem = new ToolItem(this.owner.toolBar, 8);
      this.owner.historyItem.setEnabled(false);
      Image image = Icons.getHistoryIcon();
      this.owner.historyItem.setImage(image);
      // A disabled image is taken from the registry only when an icon exists and SystemInfo
      // reports that disabled images are needed; otherwise null is set.
      this.owner.historyItem.setDisabledImage(image != null && SystemInfo.needsDisabledImages()?com.miratra.q.gui.Dispatch.getImageRegistry().getDisabledImage(image):null);
      this.owner.historyItem.setToolTipText("Commit Message History");
      this.owner.historyItem.addListener(13, new HistoryButtonListener(this));
      ToolBar bar = this.owner.toolBar;
      if(bar == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return bar;
      }
    }
  }

  @NotNull
  @Override
  protected Control createContentControl(@NotNull Composite composite) {
    if(composite == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      com.miratra.q.gui.ControlHolder holder = com.miratra.q.gui.ControlHolder.create(composite);
      // The editor's parent is the holder's content parent, while the holder's outer control is
      // what this method returns to the part.
      this.owner.messageField = new CommitMessageEditor(null, false, 100, this.context.getRepository(), this.history, holder.getContentParent());
      this.owner.messageField.setEnabled(false);
      this.owner.messageField.setDependencyRegistry(this.initialText);
      this.owner.messageField.setIgnoredFilesProvider(new IgnoredFilesProvider(this));
      this.owner.messageField.addChangeListener(new EditorChangeListener(this));
      Composite control = holder.getControl();
      if(control == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return control;
      }
    }
  }

  @Override
  protected Set getControls() {
    // Reports only the editor's control; the cast requires the editor to be a ControlOwner and
    // fails with ClassCastException otherwise.
    return Collections.singleton(((ControlOwner)this.owner.messageField).getControl());
  }

}
