package norterex;

/** What the Add Branch dialog holds when it is confirmed. */
interface BranchModel {
	String getBranchName();

	/** Whether pulls into the new branch merge (else rebase); applies when it tracks. */
	boolean isMergeBranch();

	/** Whether the new branch tracks its start point. */
	boolean isTracking();
}
