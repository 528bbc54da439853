/*
 * A plan node holding ParentRewriter's raw parents, tip, keep and visit marks, and root merge.
 */
package norterex;

import org.eclipse.jgit.lib.ObjectId;

public class RewriteNode extends PlanNode {

	PlanNode[] parents2;
	boolean isParent;
	boolean keep;
	boolean visited2;
	RewriteNode root;

	public RewriteNode(ObjectId id) {
		super(id);
	}

	@Override
	public String toString() {
		return (keep ? "*" : "") + name() + " (root="
			+ root + ")";
	}
}
