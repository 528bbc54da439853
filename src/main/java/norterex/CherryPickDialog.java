/*
 * Confirmation dialog for a cherry-pick. It adds an append-SHA checkbox below the base message.
 * When commits are allowed, it also adds a second affirmative button that commits afterwards. On
 * confirmation both choices are saved to settings and forwarded to the callback.
 */
package norterex;

import com.miratra.common.gui.GuiUtils;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class CherryPickDialog extends ConfirmationDialog {

  final boolean allowCommit;
  final CherryPickCallback callback;
  private CheckboxControl optionsPanel;
  final CherryPickHandler cherryPicker;

  CherryPickDialog(
      CherryPickHandler cherryPicker,
      DialogType dialogType,
      String title,
      String label,
      String message,
      EdtContext edtContext,
      boolean allowCommit,
      CherryPickCallback callback) {
    super(dialogType, title, label, message, edtContext);
    this.cherryPicker = cherryPicker;
    this.allowCommit = allowCommit;
    this.callback = callback;
  }

  protected Control createDialogArea(Composite parent, int style, UiTransaction transaction) {
    Composite panel = GuiUtils.createComposite(parent);
    Control area = super.createDialogArea(panel, style, transaction);

    // The checkbox starts from the remembered append-SHA setting.
    optionsPanel = new CheckboxControl(CherryPickText.getAppendShaLabel(), panel);
    optionsPanel.setSelected(CherryPickAction.getAppendSha(cherryPicker.settings));
    optionsPanel.initialize(transaction);

    GridLayoutHelper gridLayout = GridLayoutHelper.create(panel);
    gridLayout.beginLayout();
    gridLayout.beginRow();
    gridLayout.add(area, 0, 0);
    gridLayout.endRow();
    // Spanning the full column count puts the checkbox on its own row below the message area.
    gridLayout.add(optionsPanel, gridLayout.getColumnCount(), 0);

    return panel;
  }

  protected Button createButtons(@NotNull ButtonBar buttonBar, @NotNull UiTransaction transaction) {
    // Button ids: 8 means pick and commit, 4 means pick only, and -1 is cancel.
    Button commitButton = allowCommit ? addButton(
        "Cherry-Pick & Commit", 8, ButtonType.AFFIRMATION, buttonBar, transaction) : null;
    Button pickButton = addButton(
        CherryPickText.getActionName(), 4, ButtonType.AFFIRMATION, buttonBar, transaction);
    addButton(Images.getCancelLabel(), -1, ButtonType.CANCEL, buttonBar, null);    
    // The returned button is the default: the commit button when it exists and the stored commit
    // option is true, otherwise the plain pick button.
    return commitButton != null && CherryPickAction.getCommitOption(cherryPicker.settings) ? commitButton : pickButton;
  }

  protected void buttonPressed(int buttonId) {
    boolean appendSha = optionsPanel.isSelected();
    super.buttonPressed(buttonId);
    if (buttonId == 8 || buttonId == 4) {
      boolean commit = buttonId == 8;
      if (allowCommit) {
        // The commit choice is remembered only when the commit button was offered, so a pick
        // without a checked-out branch does not reset the stored option to false.
        CherryPickAction.setCommitOption(commit, cherryPicker.settings);
      }
      CherryPickAction.setAppendSha(appendSha, cherryPicker.settings);
      callback.cherryPick(commit, appendSha);
    }
  }
}
