/*
 * Delayed check queued by ConflictDispatcher.putPending: if the map still holds this command for
 * the file, it removes the entry and schedules the command as a background ScheduledCommand.
 */
package norterex;

import java.io.File;
import java.util.Map;

class PendingRemoval implements Runnable {
  final Map pending;
  final File file;
  final BaseCommand change;
  final ConflictDispatcher dispatcher;

  PendingRemoval(final ConflictDispatcher dispatcher, final Map pending, final File file, final BaseCommand change) {
    this.dispatcher = dispatcher;
    this.pending = pending;
    this.file = file;
    this.change = change;
  }

  @Override
  public void run() {
    final BaseCommand current = (BaseCommand)pending.get(file);
    // Identity test; a newer command or a missing entry makes this a no-op.
    if (change != current) {
      return;
    }

    pending.remove(file);
    dispatcher.context.schedule(() -> new ScheduledCommand(change, Progress.BACKGROUND, CommandMode.DEFAULT, dispatcher.config).execute(CancelCheck.NEVER));
  }
}
