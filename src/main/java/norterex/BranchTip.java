package norterex;

/** The tip commit of a branch, e.g. of HEAD or of an upstream branch. */
final class BranchTip extends ResolvedRef {
	BranchTip(Commit commit, Branch branch) {
		super(commit, branch);
	}
}
