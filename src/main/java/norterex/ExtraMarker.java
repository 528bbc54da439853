package norterex;

import java.util.Collections;
import java.util.List;

/** A section of a branch group: the branches whose names share a path prefix, e.g. "team/a". */
public final class ExtraMarker implements BranchNode, ExpandableEntry {
	private final String name;
	private List<BranchNode> nodes = Collections.emptyList();

	public ExtraMarker(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** A section stands for no repository object. */
	@Override
	public NodeSource getSource() {
		return null;
	}

	/** The branches the tree gave the section. */
	@Override
	public List getChildren() {
		return nodes;
	}

	void setNodes(List<BranchNode> nodes) {
		this.nodes = nodes;
	}

	@Override
	public String toString() {
		return name;
	}
}
