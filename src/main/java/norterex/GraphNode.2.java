package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node carries a commit, a label or both. Row and order stay at -1 until they are assigned.
 */
public abstract class GraphNode {
    protected abstract int compareWith(@NotNull GraphNode other);

    protected abstract void onParentsChanged(@NotNull List parents);

    protected abstract String payloadToString(@Nullable Object payload);

    /**
     * Label-only nodes are skipped, so the result can be shorter than the input.
     */
    public static List commitsOf(List nodes) {
        List result = new ArrayList();
        for (GraphNode node : (List<GraphNode>) nodes) {
            Commit commit = node.commit;
            if (commit != null) {
                result.add(commit);
            }
        }
        return result;
    }

    private final List parents = new ArrayList();
    private final List children = new ArrayList();
    @Nullable
    private final Commit commit;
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
     * Label-only nodes always count as complete. Commit nodes count as complete once a payload is
     * set.
     */
    public final boolean isComplete() {
        return this.commit == null || this.payload != null;
    }

    public final boolean hasNoRow() {
        return this.row < 0;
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
    public final Commit getCommit() {
        return this.commit;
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

    protected final List getChildren() {
        List unmodifiableList = Collections.unmodifiableList(this.children);
        return unmodifiableList;
    }

    final List getParents() {
        List unmodifiableList = Collections.unmodifiableList(this.parents);
        return unmodifiableList;
    }

    @Nullable
    public final Object getPayload() {
        return this.payload;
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
        if (!this.children.contains(child)) {
            this.children.add(child);
        }

        if (!child.parents.contains(this)) {
            child.parents.add(this);
            child.onParentsChanged(child.parents);
        }

    }
}
