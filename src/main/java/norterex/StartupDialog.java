/*
 * A startup confirmation dialog built around a single text panel. showIfNeeded skips the dialog in
 * two cases: a licensed user has already confirmed the startup info, or an unlicensed installation
 * does not require it. In every other case it shows SpellCheckModule and returns that result. On
 * OK the dialog marks the startup info as confirmed; without showUpdates it first stores the panel
 * into the settings and saves the trimmed text as the bug-report e-mail.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/*package*/ final class StartupDialog extends BaseDialog implements OptionsPanel {
  private final boolean showUpdates;
  private final TextFieldEditor panel;
  /*private*/ final Settings3 host;

  /**
   * For example, licensed and confirmed returns true at once; licensed but unconfirmed falls
   * through to show the module.
   */
  public static boolean showIfNeeded(Settings3 settings) {
    final boolean isLicensed = AppInfo2.getInstance().isLicensed();
    if (isLicensed) {
      if (settings.isStartupInfoConfirmed()) {
        return true;
      }
    } else {
      if (!settings.isStartupInfoRequired()) {
        return true;
      }
    }
    return new SpellCheckModule(isLicensed, settings).show();
  }

  StartupDialog(boolean showUpdates, Settings3 settings, EdtContext parent) {
    super(2144, Texts.getStartupTitle(), Texts.getStartupMessage(), parent);

    this.showUpdates = showUpdates;
    this.host = settings;

    this.panel = new TextFieldEditor("", Texts.getStartupText(), false);
    setTitle(AppInfo.getProductName());
    // The close button is relabelled "Exit".
    getCloseButton().setText("Exit");
  }

  @NotNull
  @Override
  protected Control createContents(@NotNull Composite parent) {
    final Control text = this.panel.createControl(parent);
    this.panel.setListener(new NamedPreference(this));
    this.panel.setTransaction(UiTransaction.current());

    // Only with showUpdates does the editor get a PreviewFootprintListener fed with the current
    // build info.
    if (this.showUpdates) {
      final TextEditor editor = this.panel.getEditor();
      editor.addListener(new PreviewFootprintListener(this, BuildInfo.current()));
    }

    return text;
  }

  @Override
  protected void okPressed() {
    if (this.showUpdates) {
      this.host.setStartupInfoConfirmed(true);
    } else {
      this.panel.store(this.host);
      // The name or e-mail goes with the bug reports (see BugReporting.init); the info counts as confirmed.
      this.host.new Section("bugReport").setString("email", this.panel.getEditor().getText().trim());
      this.host.setStartupInfoConfirmed(true);
    }

    // The parent OK handling runs last, after the settings have been written.
    super.okPressed();
  }

  void setWarning(String warning) {
    setInfoMessage(warning);
  }

}
