package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repository operations Git-Flow needs: state checks, pulls, refs, files, rebases and tasks.
 */
public interface FlowOps {
  @NotNull GitConfigLookup getSettings();

  boolean isClean() throws OperationException;

  boolean isDirty() throws OperationException;

  boolean hasDirtyDescendants() throws OperationException;

  void dispatchEvent(@NotNull ChangeEvent event, @NotNull Listener2 consumer, @NotNull Progress callback);

  void pullRef(@NotNull CommitRef ref, String what, boolean mayDiscard, boolean useStash, @NotNull Listener2 listener, Progress progress) throws OperationException;

  void openFile(@NotNull String relativePath, FileRef version, @NotNull Listener2 listener, Progress progress);

  void writeRef(@NotNull CommitRef name, boolean openAfterCreation, boolean amendIfExists, boolean dispatchRefCreationEvent, String suffix, @NotNull Listener2 listener) throws OperationException;

  void writeRefDefault(@NotNull CommitRef name, @NotNull Listener2 listener) throws OperationException;

  void mergeRefs(CommitRef dest, @NotNull CommitRef start, @NotNull Listener2 semaphore, @NotNull Progress callback, @NotNull CancelCheck abortable) throws OperationException;

  void removeFile(@NotNull Branch ref, CommitRef version, boolean stageOnly, @NotNull Listener2 listener);

  void deleteFile(@NotNull Branch ref, @NotNull Listener2 listener) throws OperationException;

  void moveRef(@NotNull String oldName, @NotNull CommitRef oldBranch, boolean oldIsRemote, String newName, @NotNull Listener2 listener) throws OperationException;

  void copyFile(@NotNull Branch source, @NotNull Branch dest, @NotNull Listener2 listener) throws OperationException;

  void moveFile(@NotNull Branch source, @NotNull Commit dest, String sourcePath, @NotNull Listener2 listener);

  void renameFile(@NotNull Branch source, @NotNull Branch dest, String destinationPath, @NotNull Listener2 listener);

  void runTask(@NotNull EntryCallback callback, @NotNull String name, boolean requiresIdling, @NotNull Listener2 listener, @NotNull Progress progress, @NotNull Handler handler, @NotNull EdtContext edtContext) throws OperationException;
}
