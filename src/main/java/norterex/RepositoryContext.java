package norterex;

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

  ContentSource2 getTags();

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
}
