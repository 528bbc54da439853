/*
 * Folds JGit's repository states into six coarse states.
 */
package norterex;

import org.eclipse.jgit.lib.RepositoryState;
import org.jetbrains.annotations.NotNull;

/**
 * The operation a repository is halted in.
 */
public enum RepoState {
	NONE,
	MERGING,
	REBASING,
	CHERRY_PICKING,
	REVERTING,
	BISECTING;

	/**
	 * NORMAL is an alias of NONE, so the two are the same constant.
	 */
	public static final RepoState NORMAL = NONE;

	@NotNull
	public static RepoState of(@NotNull RepositoryState state) {
		switch (state) {
			case MERGING:
			case MERGING_RESOLVED:
				return MERGING;
			case REBASING:
			case REBASING_MERGE:
			case REBASING_INTERACTIVE:
			case REBASING_REBASING:
			// A patch apply in progress counts as a rebase.
			case APPLY:
				return REBASING;
			case CHERRY_PICKING:
			case CHERRY_PICKING_RESOLVED:
				return CHERRY_PICKING;
			case REVERTING:
			case REVERTING_RESOLVED:
				return REVERTING;
			case BISECTING:
				return BISECTING;
			// Any state not listed, such as a safe or bare repository, maps to NONE.
			default:
				return NONE;
		}
	}
}
