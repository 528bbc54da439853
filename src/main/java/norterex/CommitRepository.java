package norterex;

/**
 * The repository a commit is written for, with its log graph and its state.
 */
public interface CommitRepository extends Project {
	/** Runs the operation on the repository's commit graph and returns its result. */
	Object execute(GraphOperation operation);

	State getState();

	interface State {
		/** The current branch, null when HEAD is detached. */
		BranchEntry getBranch();
	}
}
