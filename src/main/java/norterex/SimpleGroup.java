/*
 * A named top-level group node of the branch tree whose label shows its node count. getSortIndex
 * gives the priority and getSortKey the sort order it was built with. The node count and image
 * index come in through the Target setters. getExtraNodes returns the live list itself, so callers
 * add extra nodes by adding to it.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.miratra.q.gui.GuiNode;
import com.miratra.q.gui.StyledTextBuilder;

/** A group of the branch tree, e.g. Local Branches or Tags; extensions may add extra nodes to it. */
public class SimpleGroup implements Target {
	private final String name;
	private final int priority;
	private final SortOrder sorting;
	private final List<BranchNode> extraNodes = new ArrayList<>();
	private int nodeCount;
	private int imageIndex;

	public SimpleGroup(String name, int priority, SortOrder sorting) {
		this.name = name;
		this.priority = priority;
		this.sorting = sorting;
	}

	public List<BranchNode> getExtraNodes() {
		return extraNodes;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLabel() {
		// For example, name Tags with a count of 12 gives "Tags (12)"; the count stays 0 until
		// setNodeCount is called.
		return name + " (" + nodeCount + ")";
	}

	@Override
	public int getSortIndex() {
		return priority;
	}

	@Override
	public SortOrder getSortKey() {
		return sorting;
	}

	@Override
	public void setNodeCount(int count) {
		nodeCount = count;
	}

	@Override
	public void setImageIndex(int index) {
		imageIndex = index;
	}

	@Override
	public GuiNode getParent() {
		// Null parent marks the group as a top-level node of the tree.
		return null;
	}

	@Override
	public void appendDetails(DetailHost host, StyledTextBuilder details, DetailOptions options) {
		// Details and tooltip both show the label with its count, not the bare name that toString
		// returns.
		details.append(getLabel());
	}

	@Override
	public void appendTooltip(DetailHost host, StyledTextBuilder details, DetailOptions options) {
		details.append(getLabel());
	}

	@Override
	public String toString() {
		return name;
	}
}
