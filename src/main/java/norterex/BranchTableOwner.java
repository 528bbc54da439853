package norterex;

/**
 * Owns a table of branches and rebuilds it on request, e.g. when the selection changes.
 */
public interface BranchTableOwner {

	void refresh();
}
