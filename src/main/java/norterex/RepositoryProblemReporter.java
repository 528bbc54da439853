/*
 * Receives configuration problems found for a repository or submodule and hands each to its
 * RepositoryModelManager with a severity and an optional flag. Admin-area location problems and
 * work-tree mismatches are errors, the rest are warnings, and the lossy-clone and encoding
 * warnings are optional. After a refresh it dismisses the root's latest problem, checks the root
 * again, and offers hosting-provider setup.
 */
package norterex;

import java.io.File;

class RepositoryProblemReporter implements RepositoryProblemListener {
    final RepositoryModelManager owner;

    RepositoryProblemReporter(RepositoryModelManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAdminDirLocated(File root, File adminDir, RepoPath path) {
        // The problem objects keep this reporter, through which they reach the manager for their
        // actions.
        this.owner.reportProblem(root, path, ProblemSeverity.ERROR, false, new AdminDirLocationProblem(this, path, adminDir));
    }

    @Override
    public void onAdminDirNotBelowSubmodule(File root, File adminDir, File expectedParent, RepoPath path) {
        // expectedParent fills the problem's submodule path and adminDir its admin path.
        this.owner.reportProblem(root, path, ProblemSeverity.ERROR, false, new AdminDirOutsideSubmoduleProblem(this, path, expectedParent, adminDir));
    }

    @Override
    public void onWorkTreeMismatch(File root, File otherWorkTree, RepoPath path) {
        this.owner.reportProblem(root, path, ProblemSeverity.ERROR, false, new WorkTreeMismatchProblem(this, path, otherWorkTree));
    }

    @Override
    public void onAbsolutePaths(File root, RepoPath path, boolean gitdirAbsolute, boolean coreWorktreeAbsolute) {
        // The listener's flags arrive as gitdir then core.worktree, while the problem takes
        // core.worktree first; they are passed by meaning, not by position, and the root becomes
        // the problem's file.
        this.owner.reportProblem(root, path, ProblemSeverity.WARNING, false, new AbsolutePathConfigProblem(this, path, coreWorktreeAbsolute, gitdirAbsolute, root));
    }

    @Override
    public void onMultipleRemotes(File root, RepoPath path) {
        this.owner.reportProblem(root, path, ProblemSeverity.WARNING, false, new MultipleRemotesWarning(this, path));
    }

    @Override
    public void onLineFeedIssue(File root, RepoPath path) {
        this.owner.reportProblem(root, path, ProblemSeverity.WARNING, false, new LineFeedWarning(this, path, root));
    }

    @Override
    public void onLossyClone(File root, RepoPath path) {
        this.owner.reportProblem(root, path, ProblemSeverity.WARNING, true, new LossyCloneWarning(this, path));
    }

    @Override
    public void onEncodingIssue(File root, RepoPath path) {
        this.owner.reportProblem(root, path, ProblemSeverity.WARNING, true, new EncodingWarning(this, path));
    }

    @Override
    public void onGitSvnClone(File root, RepoPath path) {
        // The git-svn warning is shown directly instead of through reportProblem, so it is not
        // recorded in scheduledFiles or problemsByFile, is shown even for suppressed roots, and is
        // not dismissed when the root is removed or the state is cleared.
        String key = "repository-svn-git-svn-" + PathNames.toKey(root, false);
        SvnCloneWarning warning = new SvnCloneWarning(this, key, null, "The SVN integration will only work with limited functionality.", ProblemSeverity.WARNING, this.owner.alertPolicy, true, path, root);
        this.owner.problemNotifier.show(warning);
    }

    @Override
    public void onManyUntrackedFiles(File root, RepoPath path) {
        // The three rename-detection callbacks differ only in the message and share one title.
        this.owner.reportRenameProblem(root, path, ProblemSeverity.WARNING, false, "rename detection takes a long time because of many untracked files. If possible, try to ignore these files. Otherwise, you may want to disable rename detection for untracked and missing files in the Preferences, section Refresh.");
    }

    @Override
    public void onSlowUntrackedRenameDetection(File root, RepoPath path) {
        this.owner.reportRenameProblem(root, path, ProblemSeverity.WARNING, false, "rename detection for untracked/missing files takes a long time. You may either want to disable rename detection for untracked and missing files or this warning in the Preferences, section Refresh.");
    }

    @Override
    public void onSlowRenameDetection(File root, RepoPath path) {
        this.owner.reportRenameProblem(root, path, ProblemSeverity.WARNING, false, "rename detection takes a long time. You may either want to disable rename detection or this warning in the Preferences, section Refresh.");
    }

    @Override
    public void onNodeRefreshed(RepoNode node) {
        // A refresh dismisses only the latest recorded problem for the root and checks the
        // configuration again, so a problem that remains is shown again. Other handles in
        // scheduledFiles stay until the root is removed or the state is cleared.
        ProblemHandle handle = (ProblemHandle)this.owner.problemsByFile.remove(node.getRoot());
        if (handle != null) {
            this.owner.problemNotifier.dismiss(handle, false);
            // One the user dismissed is not checked again.
            try {
                if (!(handle instanceof WarningItem && ((WarningItem) handle).dismissed)) {
                    BackgroundServices.check(node.getRoot(), this);
                }
            } catch (Exception exc) {
                LoggerFactory.getLogger("norterex.repository.background").warn("could not check " + node.getRoot() + ": " + exc.getMessage());
            }
        }

        // Runs on every refresh, including when no problem was recorded for the root.
        RepositoryModelManager.checkHostingProviders(node, this.owner.problemNotifier, this.owner.alertPolicy, this.owner.providerRegistry, this.owner.hostingChecker, this.owner.notificationSink);
    }
}
