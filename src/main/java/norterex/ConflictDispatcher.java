/*
 * Queues loads of a conflict change's two diff sides and runs each load after a delay, keeping
 * only the newest request per file. loadLeft and loadRight read the panel's active mode to choose
 * the tree and entry. They then build a LoadLeftCommand or LoadRightCommand and store it in a
 * per-side map keyed by file. putPending arms a PendingRemoval that, 500 ms later, runs the
 * command only if it is still the one mapped. Scheduling asserts the UI thread.
 */
package norterex;

import com.miratra.q.gui.Dispatch;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class ConflictDispatcher implements SideLoader<ConflictChange> {
  /**
   * Raw maps, one per side, from File to the newest BaseCommand queued for it; PendingRemoval
   * reads and clears these entries.
   */
  private final Map pendingLeft;
  private final Map pendingRight;
  private final ChangesPanel state;
  private final RepositorySessionFactory eventSink;
  /**
   * Package-private because PendingRemoval uses both to schedule and build the command.
   */
  final GitSettings context;
  final Token config;

  public ConflictDispatcher(final ChangesPanel state, final RepositorySessionFactory config, final GitSettings context, final Token parent) {
    if (state == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (config == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }

    this.pendingLeft = new HashMap();
    this.pendingRight = new HashMap();
    this.state = state;
    this.eventSink = config;
    this.context = context;
    this.config = parent;
  }

  public void loadLeft(final ConflictChange change, final Runnable callback) {
    final ConflictSide leftMode = state.getActiveMode();
    final DiffContext context = change.getDiffContext();
    // In WORKING_TREE mode the left side comes from HEAD; any other mode must be INDEX and ends in
    // UnknownConflictSideException.
    if (leftMode == ConflictSide.WORKING_TREE) {
      scheduleLeft(context, callback, change.getHeadTree(), Assertions.assertNotNull(change.getHeadEntry()));
    } else {
      Assertions.assertTrue(leftMode == ConflictSide.INDEX);
      final ConflictSide centerMode = state.getMode();
      if (centerMode == ConflictSide.INDEX) {
        throw new UnknownConflictSideException();
      } else {
        throw new UnknownConflictSideException();
      }
    }
  }

  public void loadRight(final ConflictChange change, final Runnable callback) {
    final ConflictSide leftMode = state.getActiveMode();
    final DiffContext context = change.getDiffContext();
    // In INDEX mode the working tree content goes through scheduleLeft, so it shares pendingLeft
    // and replaces a pending left load for the same file.
    if (leftMode == ConflictSide.WORKING_TREE) {
      scheduleRight(context, callback, change.getWorkTree(), Assertions.assertNotNull(change.getWorkEntry()));
    } else {
      Assertions.assertTrue(leftMode == ConflictSide.INDEX);
      scheduleLeft(context, callback, change.getWorkTree(), Assertions.assertNotNull(change.getWorkEntry()));
    }
  }

  private void scheduleLeft(final DiffSource dc, final Runnable callback, final TextDocument tree, final LineSeparator entry) {
    Dispatch.assertUiThread();
    final LoadLeftCommand cmd = new LoadLeftCommand(dc, callback, tree, entry, eventSink, state, config);
    putPending(dc.getFile(), cmd, pendingLeft);
  }

  private void scheduleRight(final DiffSource dc, final Runnable callback, final TextDocument tree, final LineSeparator entry) {
    Dispatch.assertUiThread();
    final LoadRightCommand cmd = new LoadRightCommand(dc, callback, tree, entry, eventSink, state, config);
    putPending(dc.getFile(), cmd, pendingRight);
  }

  // The command runs after the delay only if no newer one was queued for the same file
  private void putPending(final File file, final BaseCommand cmd, final Map existing) {
    // Example: requests for one file at 0 ms and 200 ms; at 500 ms the first removal finds the
    // second command and does nothing, and at 700 ms the second runs.
    existing.put(file, cmd);
    Dispatch.runDelayed(500, new PendingRemoval(this, existing, file, cmd));
  }
}
