package norterex;

/** Tracking information of a branch that also names where it is pushed to. */
final class TrackingParentInfo extends ParentInfo {
	private final Branch pushBranch;

	TrackingParentInfo(Branch branch, String remoteName, Branch merge, Branch trackedBranch, Branch pushBranch) {
		super(branch, remoteName, merge, trackedBranch);
		this.pushBranch = pushBranch;
	}

	public Branch getPushBranch() {
		return pushBranch;
	}
}
