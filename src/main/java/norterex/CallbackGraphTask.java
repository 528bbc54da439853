/*
 * Wraps an EntryCallback in a GraphTask so that, when the task executes, the callback receives the
 * task's listener and progress.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CallbackGraphTask extends GraphTask {
  final @NotNull EntryCallback callback;

  final FlowAdapter owner;

  /**
   * The Progress goes to the superclass, while the EntryCallback, which arrives last, is stored in
   * callback.
   */
  CallbackGraphTask(FlowAdapter owner, String name, GraphRequest context, CommandOutputListener listener, boolean doLock, boolean atomic, Progress callback, Handler handler, EdtContext edtContext, EntryCallback callback2) {
    super(name, context, listener, doLock, atomic, callback, handler, edtContext);
    this.owner = owner;
    this.callback = callback2;
  }

  @Override
  protected void execute(boolean locked, @NotNull GraphRequest context, CommandOutputListener listener, Progress callback) throws OperationException {
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      // The task must not run while locked.
      Assertions.assertTrue(!locked);
      this.callback.handleEntry(listener, callback);
    }
  }
}
