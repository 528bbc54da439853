package norterex;

/**
 * An entry of the repository tree that shows a node.
 */
public interface NodeEntry {
	BranchEntry getNode();
}
