package norterex;

/**
 * Sort indexes of the branch tree's group nodes (see BranchTreeBuilder's priorities).
 */
final class SortIndexes {
	static final int REMOTE = BranchTreeBuilder.remotesPriority;

	private SortIndexes() {
	}
}
