/*
 * Implements FlowOps by forwarding each operation to the single GraphRequest given at
 * construction, which is also handed to FlowBase. Status queries read the request's status object.
 * Pulls, file opening, ref writing and moving, and file removal, moving and renaming go to
 * collaborators the request supplies. Merges, deletes and copies instead call static helpers and
 * pass the request along. Each method with @NotNull parameters checks them in declaration order
 * before it delegates anything, and runTask wraps an EntryCallback in a CallbackGraphTask and
 * starts it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class FlowAdapter extends FlowBase implements FlowOps {
  /**
   * Used only by isClean, to decide whether to dump the status when the check fails.
   */
  private final static @NotNull Logger2 environmentFlag = LoggerFactory.getLogger("norterex.flow.environment");
  /**
   * The same request passed to the superclass; every method here reads its collaborators from it.
   */
  private final @NotNull GraphRequest context;

  public FlowAdapter(GraphRequest context) {
    super(context);
    this.context = context;
  }

  @Override
  public @NotNull GitConfigLookup getSettings() {
    return context.getSettings();
  }

  @Override
  public boolean isClean() throws OperationException {
    // The status is fetched once, so the check and the debug dump work on the same object.
    RebaseSteps state = context.getStatus();
    boolean viewingDescendants = state.isClean(true, false);
    // The dump runs only with debug logging on and only on a failed check. It receives the same
    // two flags as isClean so that it reports the state that was just tested.
    if (environmentFlag.isDebugEnabled() && !viewingDescendants) {
      state.dumpState(true, false);
    }
    return viewingDescendants;
  }

  @Override
  public boolean isDirty() throws OperationException {
    // Looks at the DIRTY flag on the status itself; hasDirtyDescendants below checks the same flag
    // in its descendants instead.
    return context.getStatus().hasFlag(RepoStateFlag.DIRTY);
  }

  @Override
  public boolean hasDirtyDescendants() throws OperationException {
    return context.getStatus().hasFlagInDescendants(RepoStateFlag.DIRTY);
  }

  @Override
  public void dispatchEvent(@NotNull ChangeEvent event, @NotNull CommandOutputListener consumer, @NotNull Progress callback) {
    // The message carries the zero-based argument index, and the first null found wins. For
    // example, dispatchEvent(e, null, null) reports "Argument 1 for @NotNull parameter must not be
    // null". The same scheme is used in every method below.
    if (event == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (consumer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (callback == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else {
      context.getEventDispatcher().dispatch(event, consumer, callback);
    }
  }

  @Override
  public void pullRef(@NotNull CommitRef ref, String what, boolean mayDiscard, boolean useStash, @NotNull CommandOutputListener listener, Progress progress) throws OperationException {
    if (ref == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    } else {
      // what and progress are not checked and go through as given. The fourth argument is fixed at
      // false, so callers cannot set it.
      context.getPullHandler().pull(ref, what, mayDiscard, false, useStash, listener, progress);
    }
  }

  @Override
  public void openFile(@NotNull String relativePath, FileRef version, @NotNull CommandOutputListener listener, Progress progress) {
    if (relativePath == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else {
      // Only the path, version, listener and progress come from the caller. The five boolean
      // options are fixed here as false, false, true, false, false.
      context.getFileOpener().open(relativePath, false, false, true, false, false, version, listener, progress);
    }
  }

  @Override
  public void writeRef(@NotNull CommitRef name, boolean openAfterCreation, boolean amendIfExists, boolean dispatchRefCreationEvent, String suffix, @NotNull CommandOutputListener listener) throws OperationException {
    if (name == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    } else {
      // A fixed true is inserted between amendIfExists and dispatchRefCreationEvent. The other
      // options are passed on in the caller's order.
      context.getRefWriter().write(name, openAfterCreation, amendIfExists, true, dispatchRefCreationEvent, suffix, listener);
    }
  }

  @Override
  public void writeRefDefault(@NotNull CommitRef name, @NotNull CommandOutputListener listener) throws OperationException {
    if (name == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      // Unlike writeRef, this leaves every option to the ref writer's default path.
      context.getRefWriter().writeDefault(name, listener);
    }
  }

  @Override
  public void mergeRefs(CommitRef dest, @NotNull CommitRef start, @NotNull CommandOutputListener semaphore, @NotNull Progress callback, @NotNull CancelCheck abortable) throws OperationException {
    if (start == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (semaphore == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else if (callback == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else if (abortable == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    } else {
      // dest is not checked and may reach the rebase as null. The String slot is always null and
      // the boolean is always false. The parameter named semaphore is the output listener handed
      // to the rebase.
      Rebaser.rebase(dest, (String)null, start, false, semaphore, context, callback, abortable);
    }
  }

  @Override
  public void removeFile(@NotNull Branch ref, CommitRef version, boolean stageOnly, @NotNull CommandOutputListener listener) {
    if (ref == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else {
      // version is not checked and goes through as given, together with the stageOnly choice.
      context.getFileRemover().remove(ref, version, stageOnly, listener);
    }
  }

  @Override
  public void deleteFile(@NotNull Branch ref, @NotNull CommandOutputListener listener) throws OperationException {
    if (ref == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      // A FileOps is obtained from the request on each call, not kept in a field.
      FileOps.of(context).delete(ref, listener);
    }
  }

  @Override
  public void moveRef(@NotNull String oldName, @NotNull CommitRef oldBranch, boolean oldIsRemote, String newName, @NotNull CommandOutputListener listener) throws OperationException {
    if (oldName == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (oldBranch == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    } else {
      // newName is not checked. A fixed false follows oldIsRemote, so callers cannot choose that
      // option.
      context.getRefMover().move(oldName, oldBranch, oldIsRemote, false, newName, listener);
    }
  }

  @Override
  public void copyFile(@NotNull Branch source, @NotNull Branch dest, @NotNull CommandOutputListener listener) throws OperationException {
    if (source == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (dest == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else {
      // A static helper that takes the request last, unlike the collaborator calls above.
      RefsSnapshot.copy(source, dest, listener, context);
    }
  }

  @Override
  public void moveFile(@NotNull Branch source, @NotNull Commit dest, String sourcePath, @NotNull CommandOutputListener listener) {
    if (source == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (dest == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else {
      // Shares the file mover with renameFile. Here the target is a Commit and the optional path
      // names the source.
      context.getFileMover().moveTo(source, dest, sourcePath, listener);
    }
  }

  @Override
  public void renameFile(@NotNull Branch source, @NotNull Branch dest, String destinationPath, @NotNull CommandOutputListener listener) {
    if (source == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (dest == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else {
      // The target is a Branch, and the optional path names the destination.
      context.getFileMover().rename(source, dest, destinationPath, listener);
    }
  }

  /**
   * requiresIdling fills the task's atomic position, and doLock is always false, which
   * CallbackGraphTask.execute asserts.
   */
  @Override
  public void runTask(@NotNull EntryCallback callback, @NotNull String name, boolean requiresIdling, @NotNull CommandOutputListener listener, @NotNull Progress progress, @NotNull Handler handler, @NotNull EdtContext edtContext) throws OperationException {
    // requiresIdling is a primitive, so it needs no check. The six object arguments are checked in
    // order, and each message uses the argument's position.
    if (callback == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (name == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else if (progress == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    } else if (handler == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    } else if (edtContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
    } else {
      // The task is started with the given progress.
      (new CallbackGraphTask(this, name, context, listener, false, requiresIdling, progress, handler, edtContext, callback)).start();
    }
  }
}
