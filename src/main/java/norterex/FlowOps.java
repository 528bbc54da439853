/*
 * Declares the repository operations that the Git-Flow adapters call: state queries for a clean or
 * dirty working tree, pulls and merges of refs, creating, moving and deleting refs and files,
 * dispatching change events and running named tasks. Most operations report through a
 * CommandOutputListener and take a Progress. Several declare OperationException, so callers must
 * handle failures of pulls, ref writes, merges, moves, copies and tasks.
 */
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

  void dispatchEvent(@NotNull ChangeEvent event, @NotNull CommandOutputListener consumer, @NotNull Progress callback);

  void pullRef(@NotNull CommitRef ref, String what, boolean mayDiscard, boolean useStash, @NotNull CommandOutputListener listener, Progress progress) throws OperationException;

  void openFile(@NotNull String relativePath, FileRef version, @NotNull CommandOutputListener listener, Progress progress);

  void writeRef(@NotNull CommitRef name, boolean openAfterCreation, boolean amendIfExists, boolean dispatchRefCreationEvent, String suffix, @NotNull CommandOutputListener listener) throws OperationException;

  void writeRefDefault(@NotNull CommitRef name, @NotNull CommandOutputListener listener) throws OperationException;

  void mergeRefs(CommitRef dest, @NotNull CommitRef start, @NotNull CommandOutputListener semaphore, @NotNull Progress callback, @NotNull CancelCheck abortable) throws OperationException;

  void removeFile(@NotNull Branch ref, CommitRef version, boolean stageOnly, @NotNull CommandOutputListener listener);

  void deleteFile(@NotNull Branch ref, @NotNull CommandOutputListener listener) throws OperationException;

  void moveRef(@NotNull String oldName, @NotNull CommitRef oldBranch, boolean oldIsRemote, String newName, @NotNull CommandOutputListener listener) throws OperationException;

  void copyFile(@NotNull Branch source, @NotNull Branch dest, @NotNull CommandOutputListener listener) throws OperationException;

  void moveFile(@NotNull Branch source, @NotNull Commit dest, String sourcePath, @NotNull CommandOutputListener listener);

  void renameFile(@NotNull Branch source, @NotNull Branch dest, String destinationPath, @NotNull CommandOutputListener listener);

  void runTask(@NotNull EntryCallback callback, @NotNull String name, boolean requiresIdling, @NotNull CommandOutputListener listener, @NotNull Progress progress, @NotNull Handler handler, @NotNull EdtContext edtContext) throws OperationException;
}
