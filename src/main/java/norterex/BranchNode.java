package norterex;

import java.util.List;

/**
 * A node of the branch tree: where it comes from and its child nodes.
 */
public interface BranchNode extends TreeEntry {
	NodeSource getSource();

	List getChildren();
}
