package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A handle representing a commit in the commit graph.
 * A node carries a commit, a label or both. Row and order stay at -1 until they are assigned.
 */
public class GraphNode {
    // Later nodes sort after earlier ones: <= 0 places this node right after the other.
    protected int compareWith(@NotNull GraphNode other) {
        return Integer.compare(other.order, order);
    }

    protected void onParentsChanged(@NotNull List parents) {
        this.parents = (GraphNode[]) parents.toArray(new GraphNode[0]);
    }

    protected String payloadToString(@Nullable Object payload) {
        return String.valueOf(payload);
    }

    private final List parentList = new ArrayList();
    private final List childList = new ArrayList();
    @Nullable
    private final String label;
    @Nullable
    private final GraphNode treeParent;
    @Nullable
    private List treeChildren;
    @Nullable
    private Object payload;
    private int row = -1;
    private int order = -1;

	final FlagSet flags = new FlagSet();

	final Commit commit;

	CommitListing ref;

	GraphNode[] parents = new GraphNode[0];

	private GraphNode[] children = new GraphNode[0];

	int index;

	boolean visited;

	/**
	 * Create the node for the given commit.
	 */
	public GraphNode(Commit commit) {
		this(commit, null, null);
	}

    protected GraphNode(@Nullable Commit commit, @Nullable String label, @Nullable GraphNode treeParent) {
        // A node needs at least a commit or a label.
        Assertions.isTrue(commit != null || label != null);
        this.commit = commit;
        this.label = label;
        this.treeParent = treeParent;
        // The node registers with its tree parent during construction. The parent's child list is
        // created on the first registration.
        if (treeParent != null) {
            if (treeParent.treeChildren == null) {
                treeParent.treeChildren = new ArrayList();
            }

            treeParent.treeChildren.add(this);
        }

    }

	/**
	 * Add the node as a parent of this node.
	 */
	final void linkParent(GraphNode node, List log) {
		// A duplicate link is logged together with the supplied log entries before the assertion
		// fails, to help trace how it arose.
		if (Lists.indexOf(parents, node) >= 0) {
			CommitGraph.LOG.error("Linking " + this + " to " + node + " which is already contained in parents");
			CommitGraph.LOG.error("Reported log entries (" + log.size() + "):");
			for (Iterator iter = log.iterator(); iter.hasNext();) {
				CommitEntry entry = (CommitEntry)iter.next();
				CommitGraph.LOG.error(entry.getHash() + " " + entry.getSubject());
			}
		}
		Assertions.isTrue(Lists.indexOf(parents, node) < 0);
		// The array grows by one per link, so parents keep the order in which they were linked.
		parents = Arrays.copyOf(parents, parents.length + 1);
		parents[parents.length - 1] = node;
		// Children mirror parents: every parent link also appends this node to the parent's
		// children, and never twice.
		Assertions.isTrue(Lists.indexOf(node.children, this) < 0);
		node.children = Arrays.copyOf(node.children, node.children.length + 1);
		node.children[node.children.length - 1] = this;
	}

	@Override
	public String toString() {
		// Prints e.g. "[lk] " followed by the commit.
		return "[" + flags + "] " + commit;
	}

	/**
	 * Get the set of state flags set on the handled commit.
	 */
	public FlagSet getFlags() {
		return flags;
	}

	/**
	 * Get the handled commit.
	 *
	 * @return the represented commit
	 */
	@Nullable
	public final Commit getCommit() {
		return commit;
	}

	/**
	 * Get the list of known children of this node.
	 */
	public List getChildren() {
		// Children linked through linkParent, else those added through addChild.
		return children.length > 0 ? Arrays.asList(children) : Collections.unmodifiableList(this.childList);
	}

    /**
     * Label-only nodes always count as complete. Commit nodes count as complete once a payload is
     * set.
     */
    public final boolean isComplete() {
        return this.commit == null || this.payload != null;
    }

    /** The commit id, or the label of a label-only node. */
    public String getName() {
        return commit != null ? commit.name() : label;
    }

    /** The row of the node, -1 while it has none. */
    public final int getIndex() {
        return row;
    }

    public final boolean isLoaded() {
        return isComplete();
    }

    public final boolean hasNoRow() {
        return this.row < 0;
    }

    /** A node without a row is not shown in the graph. */
    public final boolean isHidden() {
        return this.row < 0;
    }

    public final boolean isVisible() {
        return this.row >= 0;
    }

    public final int getRow() {
        Assertions.isTrue(this.row >= 0);
        return this.row;
    }

    protected final int getRowIndex() {
        Assertions.isTrue(this.row >= 0);
        return this.row;
    }

    protected final int getOrder() {
        Assertions.isTrue(this.order >= 0);
        return this.order;
    }

    final void setOrder(int order) {
        this.order = order;
    }

    @Nullable
    public final String getLabel() {
        return this.label;
    }

    @Nullable
    public String describe() {
        // Gives the label for label-only nodes and an empty string for a commit node without a
        // payload.
        return this.commit == null ? this.label : (this.payload != null ? this.payloadToString(this.payload) : "");
    }

    final List getParents() {
        // Parents added through addChild, else those linked through linkParent.
        List unmodifiableList = Collections.unmodifiableList(this.parentList.isEmpty() ? Arrays.asList(parents) : this.parentList);
        return unmodifiableList;
    }

    @Nullable
    public final Object getPayload() {
        return this.payload;
    }

    /** The commit entry a loaded commit node carries, else null. */
    @Nullable
    public CommitEntry getEntry() {
        return this.payload instanceof CommitEntry ? (CommitEntry) this.payload : null;
    }

    /** The refs pointing at this node's commit (none until it is loaded). */
    @NotNull
    public List getRefs() {
        CommitEntry entry = getEntry();
        return entry != null ? entry.getRefs() : Collections.emptyList();
    }

    final void setPayload(@Nullable Object payload) {
        // Only commit nodes may carry a payload. Null clears it.
        Assertions.isTrue(payload == null || this.commit != null);
        this.payload = payload;
    }

    final void setRow(int row) {
        this.row = row;
    }

    @Nullable
    public GraphNode getTreeParent() {
        return this.treeParent;
    }

    @NotNull
    List getTreeChildren() {
        // Gives an empty list when no tree children were registered.
        List unmodifiableList = this.treeChildren != null ? Collections.unmodifiableList(this.treeChildren) : Collections.emptyList();
        if (unmodifiableList == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return unmodifiableList;
        }
    }

    /**
     * Links both directions, and repeated calls add nothing. onParentsChanged fires only when a
     * parent was actually added, and it receives the live parents list.
     */
    public final void addChild(GraphNode child) {
        if (!this.childList.contains(child)) {
            this.childList.add(child);
        }

        if (!child.parentList.contains(this)) {
            child.parentList.add(this);
            child.onParentsChanged(child.parentList);
        }

    }
}
