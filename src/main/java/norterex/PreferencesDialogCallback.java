/*
 * Callback for the preferences dialog: whenever an option is handled it frees the action for the
 * next open request, and on confirm it announces the changed settings and restarts when the page
 * asks for it.
 */
package norterex;

class PreferencesDialogCallback extends AbstractCallback {

  final PreferencesAction owner;
  final Settings3Context app;
  final PreferencesPage dialog;

  PreferencesDialogCallback(final PreferencesAction owner, final Settings3Context app,
      final PreferencesPage dialog) {
    this.owner = owner;
    this.app = app;
    this.dialog = dialog;
  }

  @Override
  public void handleOption(final int option) {
    // Cleared for every option before delegating, so the action accepts a new open request even
    // after Cancel.
    owner.pendingCallback = null;
    super.handleOption(option);
  }

  @Override
  protected void onConfirm() {
    app.settingsChanged("settings.preferences");

    if (dialog.isRestartRequired()) {
      owner.context.restart();
    }
  }
}
