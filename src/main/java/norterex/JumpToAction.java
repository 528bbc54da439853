/*
 * Jumps the log view to the commit behind a dated item and, for a CompositeCondition, to its file
 * and changes. run starts a JumpToTask in the background through Tasks.run. The task calls back
 * into awaitCommitInfo, awaitChanges and createRevealTask. Each wait polls a condition on the UI
 * thread a fixed number of times, sleeps between tries, and throws PollTimeoutException when the
 * condition never becomes ready. The fields are package-private so that the task and its result
 * objects can reach the log view, the settings and the model.
 */
package norterex;

import com.miratra.common.gui.Dispatch;
import com.miratra.common.gui.Disposable;

public final class JumpToAction extends ActionBase {
    private final GitSettings taskContext;
    private final EdtContext edtRunner;
    final DatedItem source;
    final LogGraphModel executor;
    final LogView logView;
    final CommitFilesPanel history;
    final ViewSettings commentSource;
    final SettingsHolder settings;

    public JumpToAction(final DatedItem comment, final LogGraphModel executor, final LogView renderer, final CommitFilesPanel history, final ViewSettings reader, final SettingsHolder settings, final GitSettings context, final EdtContext runner) {
        if (comment == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (executor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (renderer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (history == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (reader == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        }
        if (runner == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        }
        this.source = comment;
        this.executor = executor;
        this.logView = renderer;
        this.history = history;
        this.commentSource = reader;
        this.settings = settings;
        this.taskContext = context;
        this.edtRunner = runner;
        this.setTitle("Jump To");
    }

    @Override
    protected void run() {
        // The revision id is read when the action runs, not when it is constructed.
        final Commit comment = this.source.getRevisionId();
        this.history.getSelectedFile();
        final JumpToTask task = new JumpToTask(this, comment);
        final GitSettings context = this.taskContext;
        Tasks.run(task, context, this.logView.getShell(), true, false, new ErrorHandlerAdapter(this.edtRunner), this.edtRunner);
    }

    /**
     * Wraps a failure reason in an EDT action that warns that the item could not be revealed.
     */
    final EdtAction createRevealTask(final DatedItem comment, final String reason) {
        final RevealFailureResult result = new RevealFailureResult(this, comment, reason);
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    /**
     * Up to 30 tries 0.1 s apart, about 3 s in all, waiting for the commit information to become
     * available.
     */
    void awaitCommitInfo(final CompositeCondition subTask) throws PollTimeoutException {
        pollUntilReady(new AwaitCommitTask(this, subTask), 30, 0.1, "Commit information for " + Formatter.shortSha(subTask.getRevisionId()) + " could not be determined within reasonable time.");
    }

    /**
     * Up to 10 tries 0.3 s apart, about 3 s in all, waiting for the changes display of the item's
     * path.
     */
    void awaitChanges(final CompositeCondition subTask) throws PollTimeoutException {
        if (subTask == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        pollUntilReady(new AwaitChangesTask(this, subTask), 10, 0.3, "Changes display for " + FileNames.toDisplayPath(subTask.getPath()) + " could not be loaded within reasonable time.");
    }

    /**
     * Each try runs the check through the UI dispatcher and copies its result and any exception
     * into one-element arrays, because the lambda can only capture effectively final locals. A
     * caught exception is rethrown on the calling thread. A true result returns at once, and a
     * false result sleeps cycleSeconds before the next try. After the last false try it still
     * sleeps once before throwing the timeout with the given message.
     */
    private static void pollUntilReady(final ConditionCheck check, final int iterations, final double cycleSeconds, final String message) throws PollTimeoutException {
        for (int i = 0; i < iterations; ++i) {
            final PollTimeoutException[] exception = new PollTimeoutException[1];
            // The value starts as true. An iteration in which the check does not run therefore
            // counts as ready and ends the polling.
            final boolean[] value = { true };
            Dispatch.runInUiUnlessDisposed(() -> {
                try {
                    value[0] = check.isAvailable();
                    return;
                }
                catch (PollTimeoutException caught) {
                    exception[0] = caught;
                    return;
                }
            }, (Disposable)check);
            final PollTimeoutException failure = exception[0];
            if (failure != null) {
                throw failure;
            }
            if (value[0]) {
                return;
            }
            Sleeper.sleep(cycleSeconds);
        }
        throw new PollTimeoutException(message);
    }
}
