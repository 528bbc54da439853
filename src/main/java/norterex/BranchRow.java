package norterex;

/**
 * A row of a branch table.
 */
public interface BranchRow {
	Branch getBranch();
}
