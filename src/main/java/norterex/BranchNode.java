package norterex;

import java.util.List;

/**
 * A node of the branch tree: where it comes from and its child nodes.
 */
public interface BranchNode {
	NodeSource getSource();

	List getChildren();
}
