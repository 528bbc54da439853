/*
 * Implements the repository problem sink by writing one warning line per reported problem to the
 * norterex.model logger, instead of showing anything to the user. Every problem callback goes
 * through warn, which puts the repository root first and, for a non-root path, the path in
 * parentheses. Only node refreshes are logged at debug level instead. The class has no instance
 * state, so one shared instance serves all callers.
 */
package norterex;

import java.io.File;

/** Where no window reports them (no repository scanned yet): a repository's setup problems go to the log. */
final class ProblemLog implements RepositoryProblemSink {
	static final ProblemLog INSTANCE = new ProblemLog();
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.model");

	private ProblemLog() {
	}

	/**
	 * With root /r, a non-root path whose string form is sub and the problem "lossy clone", the
	 * line reads "/r (sub): lossy clone"; for the root path the parenthesised part is left out.
	 */
	private static void warn(File root, RepoPath path, String problem) {
		LOG.warn(root + (path.isRoot() ? "" : " (" + path + ")") + ": " + problem);
	}

	public void onAdminDirLocated(File root, File adminDir, RepoPath path) {
		warn(root, path, "its .git directory is at " + adminDir);
	}

	public void onAdminDirNotBelowSubmodule(File root, File adminDir, File expectedParent, RepoPath path) {
		warn(root, path, "its .git directory " + adminDir + " is not below " + expectedParent);
	}

	public void onWorkTreeMismatch(File root, File otherWorkTree, RepoPath path) {
		warn(root, path, "its configured working tree is " + otherWorkTree);
	}

	/**
	 * Both flags true give "absolute paths in gitdir core.worktree"; with only gitdirAbsolute set,
	 * the text ends in "gitdir " with its trailing space.
	 */
	public void onAbsolutePaths(File root, RepoPath path, boolean gitdirAbsolute, boolean coreWorktreeAbsolute) {
		warn(root, path, "absolute paths in " + (gitdirAbsolute ? "gitdir " : "") + (coreWorktreeAbsolute ? "core.worktree" : ""));
	}

	public void onMultipleRemotes(File root, RepoPath path) {
		warn(root, path, "several remotes");
	}

	public void onLineFeedIssue(File root, RepoPath path) {
		warn(root, path, "line feed settings");
	}

	public void onLossyClone(File root, RepoPath path) {
		warn(root, path, "lossy clone");
	}

	public void onEncodingIssue(File root, RepoPath path) {
		warn(root, path, "file name encoding");
	}

	public void onGitSvnClone(File root, RepoPath path) {
		warn(root, path, "git-svn clone");
	}

	public void onManyUntrackedFiles(File root, RepoPath path) {
		warn(root, path, "many untracked files");
	}

	public void onSlowUntrackedRenameDetection(File root, RepoPath path) {
		warn(root, path, "slow rename detection for untracked files");
	}

	public void onSlowRenameDetection(File root, RepoPath path) {
		warn(root, path, "slow rename detection");
	}

	public void onNodeRefreshed(RepoNode node) {
		LOG.debug("refreshed " + node.getDirectory());
	}
}
