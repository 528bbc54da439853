package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The groups of the branch tree with their nodes, in the order added; the null group holds the
 * nodes shown directly under the root.
 */
public final class BranchGraph {
	private final Map<Target, List<BranchNode>> groups = new LinkedHashMap<>();

	public void addGroup(Target group) {
		groups.computeIfAbsent(group, g -> new ArrayList<>());
	}

	public void addNode(Target group, BranchNode node) {
		groups.computeIfAbsent(group, g -> new ArrayList<>()).add(node);
	}

	public void addNodes(Target group, Collection<? extends BranchNode> nodes) {
		groups.computeIfAbsent(group, g -> new ArrayList<>()).addAll(nodes);
	}

	public void clearGroup(Target group) {
		groups.remove(group);
	}

	public Collection<Target> getGroups() {
		return groups.keySet();
	}

	/** The nodes of the group, the same for a tree and a flat list. */
	public List<BranchNode> getNodes(Target group, boolean isTree) {
		List<BranchNode> nodes = groups.get(group);
		return nodes != null ? nodes : Collections.emptyList();
	}
}
