package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of the branch tree view: a value (group, section marker or entry) and its child nodes.
 * Setting the children again keeps the nodes of values that stay, so their tree state survives.
 */
public final class BranchTreeNode {
	private final Object value;
	private List<BranchTreeNode> children = new ArrayList<>();

	public BranchTreeNode(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public List<BranchTreeNode> getChildren() {
		return children;
	}

	/** Makes one child node per value, in the given order. */
	public void setChildren(List values) {
		Map<Object, BranchTreeNode> existing = new HashMap<>();
		for (BranchTreeNode child : children) {
			existing.put(child.value, child);
		}
		List<BranchTreeNode> result = new ArrayList<>(values.size());
		for (Object childValue : values) {
			BranchTreeNode child = existing.get(childValue);
			result.add(child != null ? child : new BranchTreeNode(childValue));
		}
		children = result;
		if (value instanceof ExtraMarker) {
			((ExtraMarker)value).setNodes(new ArrayList<>(values));
		}
	}

	/** The child nodes of node whose values are of the type. */
	public static List<BranchTreeNode> childrenOfType(BranchTreeNode node, Class type) {
		List<BranchTreeNode> result = new ArrayList<>();
		for (BranchTreeNode child : node.children) {
			if (type.isInstance(child.value)) {
				result.add(child);
			}
		}
		return result;
	}
}
