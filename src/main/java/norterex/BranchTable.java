package norterex;

/** A view of branches that may hide some: whether it holds a branch, and showing all of them. */
interface BranchTable {
	boolean contains(Branch branch);

	void showAll();
}
