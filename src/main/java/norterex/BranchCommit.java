/*
 * Immutable pairing of a branch with a commit, printed as the commit followed by the branch in
 * parentheses.
 */
package norterex;

public class BranchCommit {

	private final Branch branch;
	private final Commit commit;

	public BranchCommit ( Branch branch, Commit commit ) {
		this.branch = branch;
		this.commit = commit;
	}

	@Override
	public String toString () {
		return commit + "(" + branch + ")";
	}

	public Branch getBranch () {
		return branch;
	}

	public Commit getCommit () {
		return commit;
	}
}
