/*
 * Callbacks a repository scan uses to report what it finds, one method per kind; all but
 * onNodeRefreshed get the repository root and its RepoPath, and some add the directories or flags
 * involved.
 */
package norterex;

import java.io.File;

/** Receives what a scan finds wrong with a repository's setup. */
public interface RepositoryProblemSink {
	void onAdminDirLocated(File root, File adminDir, RepoPath path);

	void onAdminDirNotBelowSubmodule(File root, File adminDir, File expectedParent, RepoPath path);

	void onWorkTreeMismatch(File root, File otherWorkTree, RepoPath path);

	/**
	 * Either flag or both may be true.
	 */
	void onAbsolutePaths(File root, RepoPath path, boolean gitdirAbsolute, boolean coreWorktreeAbsolute);

	void onMultipleRemotes(File root, RepoPath path);

	void onLineFeedIssue(File root, RepoPath path);

	void onLossyClone(File root, RepoPath path);

	void onEncodingIssue(File root, RepoPath path);

	void onGitSvnClone(File root, RepoPath path);

	void onManyUntrackedFiles(File root, RepoPath path);

	void onSlowUntrackedRenameDetection(File root, RepoPath path);

	void onSlowRenameDetection(File root, RepoPath path);

	/**
	 * Unlike the others, this gets only the node, with no root or path.
	 */
	void onNodeRefreshed(RepoNode node);
}
