/*
 * Opens the preferences dialog from a Settings3Context on the GUI thread and allows only one open
 * dialog at a time. It maps the requested page type to a category name in a one-element array
 * shared with the dialog, builds the dialog from the context's services, attaches the account
 * pages and model, and opens it with a PreferencesDialogCallback.
 */
package norterex;

import com.miratra.shared.gui.Dispatch;
import com.miratra.shared.gui.DisplayLayoutStore;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PreferencesAction implements ActionHandler {

  final Settings3Context context;
  private final String[] category = new String[1];
  ProgressMonitor pendingCallback;

  public PreferencesAction(@NotNull final Settings3Context context) {
    this.context = context;
  }

  @Override
  public void openPreferences(@Nullable final PageType initialPage,
      @NotNull final ProgressMonitor progressMonitor) {
    Dispatch.checkThread();

    // pendingCallback is set while a dialog is open and cleared by
    // PreferencesDialogCallback.handleOption; a second request in the meantime just completes its
    // own monitor.
    if (pendingCallback != null) {
      ProgressMonitors.done(progressMonitor);
      return;
    }

    // Page types other than these three leave the shared element as it was.
    if (initialPage == PageType.EXECUTABLE) {
      category[0] = "Executables";
    } else if (initialPage == PageType.HOSTING_PROVIDERS) {
      category[0] = "Hosting Providers";
    } else if (initialPage == PageType.SPELL_CHECK) {
      category[0] = "Spell Check";
    }

    pendingCallback = progressMonitor;

    final Settings3Context settingsContext = context;
    final HostInfo hostingSettings = settingsContext.hostInfo();
    final DisplayLayoutStore display = settingsContext.display();

    final PreferencesPage dialog =
        new PreferencesPage(settingsContext.texts(), settingsContext.hostNames(), hostingSettings,
            context.gitSettings(),
            context.updateInfo(), context.layout(), category, display,
            progressMonitor);
    // Account pages and model holders are supplied before open, because the page reads them when
    // it builds its controls and its shell.
    dialog.setAccountPages(settingsContext.authenticationPage(progressMonitor),
        new HostingAccountsPage(hostingSettings, context.gitSettings(), dialog.getContext()));
    dialog.bindModel(settingsContext.settings(), hostingSettings, settingsContext.pageLoader());
    dialog.open(new PreferencesDialogCallback(this, settingsContext, dialog));
  }
}
