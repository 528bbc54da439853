package norterex;

import java.util.List;

/**
 * A graph node whose payload is a commit entry. A node created with a tree parent (a stash and its
 * base commit) is placed directly above that parent.
 */
public abstract class TreeNodeBase extends GraphNode {

	protected TreeNodeBase(Commit commit, String label, TreeNodeBase parent) {
		super(commit, label, parent);
	}

	/** Called with the live parents list whenever a parent was added. */
	protected abstract void addChildren(List children);

	protected abstract String getLabel(Object entry);

	protected abstract int compareNode(TreeNodeBase other);

	@Override
	protected final void onParentsChanged(List parents) {
		super.onParentsChanged(parents);
		addChildren(parents);
	}

	@Override
	protected final String payloadToString(Object payload) {
		return getLabel(payload);
	}

	@Override
	protected final int compareWith(GraphNode other) {
		return compareNode((TreeNodeBase)other);
	}

	public final Commit getKey() {
		return getCommit();
	}

	public final String getId() {
		return getName();
	}

	/** The commit entry, null until it is loaded. */
	public final Object getData() {
		return getPayload();
	}

	/** The base commit node of a stash node, else null. */
	public final GraphNode getStashNode() {
		return getTreeParent();
	}

	/** Whether the entry is still missing, so only the children known so far are counted. */
	public final boolean isPartial() {
		return !isComplete();
	}

	public final int getPartialCount() {
		return getChildren().size();
	}

	public final int getCount() {
		return getChildren().size() + getParents().size();
	}
}
