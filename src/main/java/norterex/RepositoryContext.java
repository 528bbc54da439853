package norterex;

import java.io.File;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Bundles the per-repository services behind one object. Each getter's name is kept apart from its
 * return type, so go by the type when looking for a service.
 */
public interface RepositoryContext extends RepoRegistry, RepoScoped
{
  RepositoryFactory getConfigStore();

  EnvironmentFactory getHistory();

  RefStore getRefs();

  OpenFilesSettings getWorkTree();

  GraphSettings getRemotes();

  ViewProvider getStash();

  RootSettingsProvider getTags();

  UpdateRunner getBranches();

  Handler getSubmodules();

  ObjectDatabase getObjectDb();

  HostInfo getIndex();

  LogCache getLogCache();

  GitContext getLockFile();

  Transport getTransport();

  Hooks getHooks();

  RepositoryModel getCredentials();

  Events getEvents();

  Filters getFilters();

  ServerContext getDiffCache();

  ExecutableSettings getContext();

  CommitHistory getCommitHistory();

  SelectionModel getStatus();

  Preferences getLayout();

  RenderContext getPreferences();

  WindowProvider getWindowProvider();

  LicenseInfo getLicenseManager();

  /** The bugs directory. */
  File getBugReporter();

  AppLocations getSupportContext();

  /** Where Log windows register for their repository's branch filter. */
  LogWindows getBranchFilter();

  /** The preferences that a Log window's actions follow. */
  ActionPreferences getSettings2();

  interface LogWindows
  {
    void register(File directory, LogView view);

    void unregister(File directory, LogView view);
  }

  interface ActionPreferences
  {
    /** Updates the actions whenever the preferences change, while the view is open. */
    void bind(LogActionSet actions, PreferencesListener listener, LogView view);
  }

  AppLocations getChangelogProvider();

  Consumer<String> getBrowserLauncher();

  SettingsStore getDocumentationSettings();

  AppLocations getSettingsExporter();

  OpenFilesSettings getFileOpener();

  TagActions getTagActions();

  BlameSettings getBlameSettings();

  Supplier<String> getStateDumper();

  DebugStartProfilingAction.Profiler getProfiler();

  /** Which layout the Log window's panels show. */
  com.miratra.common.gui.PanelContext getPanelSettings();

  /** The Log window's stored panel layout values. */
  Map<String, String> getPrefs();

  interface WindowProvider
  {
    AppWindow getWindow();
  }
}
