package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The repository a context belongs to and the services scoped to it. As in RepositoryContext,
 * go by the return type, not the getter's name.
 */
public interface RepoScoped {
  @NotNull
  ContentKey getKey();

  @NotNull
  RepoPath getPath();

  @NotNull
  File getFile();

  @NotNull
  String getName();

  Commit getHead();

  CommitListing getCommitListing(Commit commit);

  ShelveStore getShelveStore();

  GitSettings getRepoState();

  GraphSettings getSettingsStore();

  DependencyRegistry getSettings();

  com.miratra.q.gui.DialogHost getTextFilter();

  RootSettingsProvider getItemTree();

  DetailOptions getTimer();

  DetailOptions getWorkspace();

  SessionOptions getOutputOptions();

  RepositoryState getCache();
}
