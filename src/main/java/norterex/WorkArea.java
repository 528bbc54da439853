package norterex;

import java.util.List;

/** The paths of a repository a file action works on, and which action. */
public final class WorkArea {
	public enum Action {
		/** Adds the working tree state (also removals) to the index. */
		STAGE,
		/** Resets the index entries to HEAD. */
		UNSTAGE,
		/** Restores the files to HEAD; untracked and added ones are deleted. */
		DISCARD,
		/** Deletes the files (directories with their content) from disk. */
		DELETE
	}

	private final Action action;
	private final List<RepoPath> paths;

	public WorkArea(Action action, List<RepoPath> paths) {
		this.action = action;
		this.paths = paths;
	}

	public Action getAction() {
		return action;
	}

	public List<RepoPath> getPaths() {
		return paths;
	}
}
