/*
 * Adapts GraphLinks to NodeNavigator. Child and parent lookups go through the links object, while
 * each node's index comes from its own row index.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class GraphLinksNavigator implements NodeNavigator {

    @NotNull
    final GraphLinks links;

    GraphLinksNavigator(GraphLinks links) {
        this.links = links;
    }

    public List getChildren(GraphNode o) {
        return links.getChildren(o);
    }

    public List getParents(GraphNode o) {
        return links.getParents(o);
    }

    public int getIndex(GraphNode o) {
        return o.getRowIndex();
    }

    @Override
    public int indexOf(GraphNode o) {
        return getIndex(o);
    }

    /**
     * The Object-typed interface methods cast to GraphNode and delegate, so passing any other type
     * throws ClassCastException.
     */
    @Override
    public int getIndex(Object o) {
        return getIndex((GraphNode) o);
    }

    @Override
    public List getParents(Object o) {
        return getParents((GraphNode) o);
    }

    @Override
    public List getChildren(Object o) {
        return getChildren((GraphNode) o);
    }
}
