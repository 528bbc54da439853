/*
 * Lets GraphPainter read CommitNode rows through GraphAdapter: the row builder, the parent nodes
 * and the row index. The Object overloads cast and delegate, so any other object type fails with
 * ClassCastException.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter implementation for CommitNode objects.
 */
class CommitNodeAdapter implements GraphAdapter {
    public CommitNodeAdapter() {
    }

    /**
     * Returns the wrapped row builder.
     */
    public GraphRow getNode(CommitNode commitNode) {
        final RowBuilder row = commitNode.getRowBuilder();

        // A missing row builder is reported as an error rather than returned as null.
        if (row == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return row;
    }

    /**
     * Returns the list of parent nodes.
     */
    public List getParents(CommitNode commitNode) {
        // Keeps only each link's target node, in link order, dropping the direct flag.
        final List parents = new ArrayList();

        for (GitRepo link : (List<GitRepo>) commitNode.getParentLinks()) {
            parents.add(link.getNode());
        }

        return parents;
    }

    /**
     * Returns the node's row index.
     */
    public Integer getIndex(CommitNode commitNode) {
        return commitNode.getRowIndex();
    }

    @Override
    public Integer getIndex(Object object) {
        return getIndex((CommitNode) object);
    }

    @Override
    public List getParents(Object object) {
        return getParents((CommitNode) object);
    }

    @Override
    public GraphRow getNode(Object object) {
        final GraphRow row = getNode((CommitNode) object);

        if (row == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return row;
    }
}
