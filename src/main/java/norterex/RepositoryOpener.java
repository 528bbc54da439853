/*
 * Opens or creates a repository through the add-repository dialog, starting from a project window,
 * a standalone window or no window at all. Every entry point goes through openRepository. It
 * requires either the Git executor or the server state to be available, then shows the dialog with
 * a callback. finishOpen registers the chosen directory under the registry lock and shows it
 * through the handler. If creation was requested, it also queues an init task on the shown
 * window's command queue.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryOpener implements ProjectWindowOpener, StandaloneWindowOpener {
  @NotNull
  private final ApplicationContext context;
  @NotNull
  private final AppPreferences prefs;
  @NotNull
  private final RepositoryHandler handler;
  @NotNull
  private final ActionLabelProvider errorReporter;

  public RepositoryOpener(@NotNull ApplicationContext aContext, @NotNull AppPreferences aPrefs,
                          @NotNull RepositoryHandler aHandler, @NotNull ActionLabelProvider aErrorReporter) {
    this.context = aContext;
    this.prefs = aPrefs;
    this.handler = aHandler;
    this.errorReporter = aErrorReporter;
  }

  @Override
  public void openWindow(@NotNull ProjectWindow window, @NotNull CurrentEntryProvider provider) {
    this.openRepository(window.getRepositoryView(), provider, window.getEdtContext(), null);
  }

  /** Opens the directory as the dialog's OK does, with its messages and offers, without showing the dialog. */
  public void openWindow(@NotNull ProjectWindow window, @NotNull CurrentEntryProvider provider, @NotNull File directory) {
    this.openRepository(window.getRepositoryView(), provider, window.getEdtContext(), directory);
  }

  @Override
  public void openView(@NotNull StandaloneWindow view, @NotNull StandaloneEntryProvider provider) {
    this.openRepository(view.getRepositoryView(), provider, view.getEdtContext(), null);
  }

  public void open(@NotNull EdtContext edtContext) {
    // With no view and no entry provider, the dialog runs in non-standalone mode and the result is
    // later shown without selection.
    this.openRepository(null, null, edtContext, null);
  }

  private void openRepository(@Nullable RepositoryView openedRepoView, @Nullable EntryProvider openedEntryProvider,
                              @NotNull EdtContext edtContext, @Nullable File directory) {
    // The dialog opens in standalone mode only for a standalone window; a null view counts as not
    // standalone.
    RepositoryWindow openedRepoData = openedRepoView != null ? openedRepoView.getWindow() : null;

    GitEnvironment settings = this.context.getGitContextFactory().create(false, edtContext);
    TreeState treeState = this.context.getTreeStateProvider().get(edtContext);
    GitExecutor executor = settings.getExecutor();
    ServerState serverState = treeState.getServerState();
    // The dialog is offered when either backend is available. With neither, only an error message
    // is shown.
    if (executor.isAvailable() || serverState.isAvailable()) {
      AddRepositoryDialog dialog = new AddRepositoryDialog(openedRepoData instanceof StandaloneWindow,
              executor, serverState, this.context.getParentFrame(), this.prefs, this.errorReporter, edtContext);
      if (directory != null) {
        dialog.show(directory, new AddRepositoryCallback(this, openedRepoView, openedEntryProvider, settings, dialog, edtContext));
      } else {
        dialog.show(new AddRepositoryCallback(this, openedRepoView, openedEntryProvider, settings, dialog, edtContext));
      }
    } else {
      this.context.showError(Messages.noBackendConfigured(), edtContext);
    }
  }

  final void finishOpen(@Nullable RepositoryView openedRepoView, @Nullable EntryProvider openedEntryProvider,
                        GitEnvironment settings, AddRepositoryDialog dialog,
                        EdtContext edtContext) {
    File dir = dialog.getSelectedDirectory();
    boolean open = dialog.isOpenRequested();
    boolean create = dialog.isCreateRequested();

    RepositoryEntry repositoryData;
    RepositoryRegistry registry = this.context.getWorkspace().getRepositoryRegistry();
    // The lock is held across lookup, the mode check and re-registration so that they see one
    // registry state. The finally block also releases it on the early return.
    registry.lock();
    try {
      RegistryEntry existingOnOpen = registry.findEntry(openedEntryProvider);
      repositoryData = registry.register(dir, open, existingOnOpen);
      // registered in the other mode: show it if in use, otherwise register it anew
      if (repositoryData.isOpen() != open) {
        if (repositoryData.isInUse()) {
          this.handler.show(repositoryData, null, false, false);
          // Returning here skips showing the entry in the requested view, and any init, even when
          // creation was requested.
          return;
        }
        registry.unregister(repositoryData);
        repositoryData = registry.register(dir, open, existingOnOpen);
      }
    } finally {
      registry.unlock();
    }

    // Selection is requested only when an entry provider exists and asks for it.
    RepositoryWindow openedRepoDataNow = this.handler.show(repositoryData, openedRepoView, openedEntryProvider != null && openedEntryProvider.shouldSelect(),
            false);
    if (!create) {
      return;
    }
    // A project window gets a DirectoryInitializer with the configured template directory. Any
    // other result is cast to StandaloneWindow.
    if (openedRepoDataNow instanceof ProjectWindow) {
      ProjectWindow controller = (ProjectWindow)openedRepoDataNow;
      String templateDir = this.context.getWorkspace().getPreferences().getInitPreferences().getTemplateDirectory();
      controller.getController().getCommandQueue().submit(new DirectoryInitializer(dir, templateDir, settings, openedRepoDataNow), new TaskName("Init"));
    } else {
      StandaloneWindow view = (StandaloneWindow)openedRepoDataNow;
      // The standalone task gets fresh tree state for this EDT context and no task name.
      view.getController().getCommandQueue().submit(new StandaloneInitializer(dir, openedRepoDataNow, view, this.context.getTreeStateProvider().get(edtContext)));
    }
  }
}
