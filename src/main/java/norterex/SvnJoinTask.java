/*
 * Background task that finishes an SVN clone by joining the detached HEAD with the fetched
 * revisions. needsRun refuses while the repository is merging, rebasing or has a pending
 * operation. execute casts its operation object to a RepositorySessionFactory, and finishClone
 * opens a request, runs the submodule step, cleans the path and runs the updater. buildMessage
 * writes the notification body and returns its title, while completionMessage gives the text
 * handed to the superclass.
 */
package norterex;

import com.miratra.common.gui.TextSink;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SvnJoinTask extends BackgroundTask {
    private final static Logger2 log = LoggerFactory.getLogger("norterex.clone.svn");
    private final RepoPath target;
    /**
     * Used only to open the request for the busy check; finishClone opens its request from the
     * factory passed in.
     */
    private final RepositorySessionFactory joiner;

    @NotNull
    private final RepoCleaner repoCleaner;

    public SvnJoinTask(@NotNull ContentKey key, @NotNull RepoPath target, @NotNull RepositorySessionFactory joiner, @NotNull RepoCleaner repoCleaner, @NotNull CommandMarker marker, @NotNull TaskScheduler scheduler, @NotNull TaskListener listener, @NotNull TaskExecutor executor) {
        // The super call runs before the checks below, so completionMessage dereferences target
        // first, and a null target throws NullPointerException there rather than the
        // IllegalArgumentException.
        super(key, marker, scheduler, listener, executor, "Join SVN repository", "repository-svn-clone", completionMessage(target), "svn-join", false);
        //noinspection ConstantConditions
        if (key == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (target == null) {
            throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (joiner == null) {
            throw new IllegalArgumentException("Argument " + "2" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (repoCleaner == null) {
            throw new IllegalArgumentException("Argument " + "3" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (marker == null) {
            throw new IllegalArgumentException("Argument " + "4" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (scheduler == null) {
            throw new IllegalArgumentException("Argument " + "5" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (listener == null) {
            throw new IllegalArgumentException("Argument " + "6" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (executor == null) {
            throw new IllegalArgumentException("Argument " + "7" + " for @NotNull parameter must not be null");
        }
        this.target = target;
        this.joiner = joiner;
        this.repoCleaner = repoCleaner;
    }

    @NotNull
    @Override
    protected String buildMessage(@NotNull ContentKey key, @NotNull TextSink mb) {
        //noinspection ConstantConditions
        if (key == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (mb == null) {
            throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
        }
        mb.append("All revisions for the repository ");
        // The target location is inserted in bold only for a non-root path; for the root, the
        // sentence names no location.
        if (!this.target.isRoot()) {
            mb.append("at ");
            mb.setBold(true);
            mb.append(PathLabels.describe(this.target));
            mb.setBold(false);
        }
        mb.append(" have been fetched. To finish the clone, ");
        mb.append(AppInfo.getName());
        mb.append(" needs to join your current, detached HEAD with these fetched revisions. ");
        mb.append(AppInfo.getName());
        mb.append(" will try joining automatically when it is idle.");

        // The returned string is separate from the body written into mb.
        return "Finish Clone";
    }

    @Override
    protected boolean needsRun(@NotNull ContentKey key, @Nullable EdtContext context) {
        //noinspection ConstantConditions
        if (key == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        // Returns true, allowing the run, when not busy. Otherwise it returns false and shows a
        // dialog explaining why, but only when a context is given.
        if (!isBusy(key)) {
            return true;
        }
        if (context != null) {
            Dialogs.showMessage("SVN Repository", "Joining is not possible while repository is in merging or rebasing state.", "Finish the merge or rebase before, then invoke the join again.", false, context);
        }
        return false;
    }

    protected void finishClone(@NotNull ContentKey key, @NotNull RepositorySessionFactory factory, @NotNull OutputSink sink, @NotNull CommandListener l, @NotNull Progress p, @NotNull CancelCheck cancel) throws OperationException {
        //noinspection ConstantConditions
        if (key == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (factory == null) {
            throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (sink == null) {
            throw new IllegalArgumentException("Argument " + "2" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (l == null) {
            throw new IllegalArgumentException("Argument " + "3" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (p == null) {
            throw new IllegalArgumentException("Argument " + "4" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (cancel == null) {
            throw new IllegalArgumentException("Argument " + "5" + " for @NotNull parameter must not be null");
        }

        GraphRequest request = factory.open(key);
        try {
            // SubProgress.of gets 0 to 8 of 10 for the submodule step and 8 to 10 of 10 for the
            // update.
            request.getSubmodules().run(CommandOutputListener.DEFAULT, SubProgress.of(p, 0L, 8L, 10L));
            // repoCleaner runs on the key's path after the submodule step and before the update,
            // within the same open request.
            this.repoCleaner.clean(key.getPath());
            log.info("Finishing detached clone for " + key);
            request.getUpdater().update(true, false, CommandOutputListener.DEFAULT, SubProgress.of(p, 8L, 10L, 10L));
        } finally {
            request.close();
        }
    }

    private boolean isBusy(@NotNull ContentKey key) {
        //noinspection ConstantConditions
        if (key == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        // A separate request is opened and closed just for this check, so needsRun leaves nothing
        // open.
        GraphRequest localRequest = this.joiner.open(key);
        try {
            JGitRepository Repository = localRequest.getRepository();
            return Repository.isMerging() || Repository.isRebasing() || Repository.hasPendingOperation();
        } finally {
            localRequest.close();
        }
    }

    @NotNull
    private static String completionMessage(RepoPath target) {
        if (target.isRoot()) {
            return "Completed cloning of repository.";
        }
        // Spaces in the label become non-breaking spaces (U+00A0), so a display that wraps text
        // will not break the label across lines.
        return "Completed cloning of " + PathLabels.describe(target).replace(' ', '\u00a0') + ".";
    }

    @Override
    protected void execute(@NotNull ContentKey key, @NotNull Object op, @NotNull OutputSink sink, @NotNull CommandListener l, @NotNull Progress p, @NotNull CancelCheck cancel) throws OperationException {
        //noinspection ConstantConditions
        if (key == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (op == null) {
            throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (sink == null) {
            throw new IllegalArgumentException("Argument " + "2" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (l == null) {
            throw new IllegalArgumentException("Argument " + "3" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (p == null) {
            throw new IllegalArgumentException("Argument " + "4" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (cancel == null) {
            throw new IllegalArgumentException("Argument " + "5" + " for @NotNull parameter must not be null");
        }
        // op must be an RepositorySessionFactory, or the cast throws ClassCastException.
        finishClone(key, (RepositorySessionFactory) op, sink, l, p, cancel);
    }
}
