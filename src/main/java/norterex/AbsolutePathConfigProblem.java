/*
 * Describes a repository or submodule whose admin-area configuration uses absolute paths, and lets
 * the user either convert those paths or keep them. describe builds the message from the two flags
 * and offers two links whose action strings, "convert" and "keep", come back to onLinkClicked.
 * That method then either schedules a repair task on the manager's task queue or dismisses the
 * problem.
 */
package norterex;

import java.io.File;

import com.miratra.common.gui.RichTextBuilder;

class AbsolutePathConfigProblem extends RepositoryProblem {
    final RepoPath location;
    final boolean coreWorktreeAbsolute;
    final boolean gitdirAbsolute;
    /**
     * Root directory reported with the problem; the reporter passes the same root it uses to key
     * the problem.
     */
    final File file;
    final RepositoryProblemReporter owner;

    AbsolutePathConfigProblem(RepositoryProblemReporter problemReporter, RepoPath location, boolean coreWorktreeAbsolute, boolean gitdirAbsolute, File file) {
        super(problemReporter.owner, null);
        this.owner = problemReporter;
        this.location = location;
        this.coreWorktreeAbsolute = coreWorktreeAbsolute;
        this.gitdirAbsolute = gitdirAbsolute;
        this.file = file;
    }

    @Override
    public void describe(RichTextBuilder text) {
        if (text == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            RepositoryModelManager.describeRepository(text, this.location, true);
            // The two clauses are joined by " and " only when both flags are set, e.g. both true
            // gives "...configuration is absolute and the .git-admin file points to...".
            if (this.coreWorktreeAbsolute) {
                text.append("the core.worktree configuration is absolute");
                if (this.gitdirAbsolute) {
                    text.append(" and ");
                }
            }

            if (this.gitdirAbsolute) {
                text.append("the .git-admin file points to an absolute admin directory path.");
            }

            text.newLines(2);
            text.append("This configuration works, but when copying the repository to a different location, it will break.");
            text.newLines(2);
            text.appendLink("Convert to relative paths", "convert");
            text.append("         ");
            text.appendLink("Keep as is", "keep");
        }
    }

    @Override
    public void onLinkClicked(ProblemHandle handle, String action) {
        if (handle == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (action == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (!"convert".equals(action)) {
            this.owner.owner.problemNotifier.dismiss(handle, true);
        } else {
            this.owner.owner.taskQueue.schedule((ProgressHandle)(new RepairTask(this, new ErrorHandlerAdapter(this.owner.owner.notificationSink), handle)));
        }
    }
}
