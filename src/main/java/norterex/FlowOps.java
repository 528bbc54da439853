package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repository operations Git-Flow needs: state checks, pulls, refs, files, rebases and tasks.
 */
public interface FlowOps {
  @NotNull GitConfigLookup getSettings();

  boolean isClean() throws GitException2;

  boolean isDirty() throws GitException2;

  boolean hasDirtyDescendants() throws GitException2;

  void dispatchEvent(@NotNull ChangeEvent event, @NotNull Listener2 consumer, @NotNull Progress callback);

  void pullRef(@NotNull CommitRef ref, String what, boolean mayDiscard, boolean useStash, @NotNull Listener2 listener, Progress progress) throws GitException2;

  void openFile(@NotNull String relativePath, FileRef version, @NotNull Listener2 listener, Progress progress);

  void writeRef(@NotNull CommitRef name, boolean openAfterCreation, boolean amendIfExists, boolean dispatchRefCreationEvent, String suffix, @NotNull Listener2 listener) throws GitException2;

  void writeRefDefault(@NotNull CommitRef name, @NotNull Listener2 listener) throws GitException2;

  void mergeRefs(CommitRef dest, @NotNull CommitRef start, @NotNull Listener2 semaphore, @NotNull Progress callback, @NotNull CancelCheck abortable) throws GitException2;

  void removeFile(@NotNull Branch ref, CommitRef version, boolean stageOnly, @NotNull Listener2 listener);

  void deleteFile(@NotNull Branch ref, @NotNull Listener2 listener) throws GitException2;

  void moveRef(@NotNull String oldName, @NotNull CommitRef oldBranch, boolean oldIsRemote, String newName, @NotNull Listener2 listener) throws GitException2;

  void copyFile(@NotNull Branch source, @NotNull Branch dest, @NotNull Listener2 listener) throws GitException2;

  void moveFile(@NotNull Branch source, @NotNull Commit dest, String sourcePath, @NotNull Listener2 listener);

  void renameFile(@NotNull Branch source, @NotNull Branch dest, String destinationPath, @NotNull Listener2 listener);

  void runTask(@NotNull EntryCallback callback, @NotNull String name, boolean requiresIdling, @NotNull Listener2 listener, @NotNull Progress progress, @NotNull Handler handler, @NotNull EdtContext edtContext) throws GitException2;
}
