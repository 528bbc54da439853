/*
 * Reads child and parent lists straight from each node, and can wrap itself as a NodeNavigator.
 */
package norterex;

import java.util.List;

public abstract class GraphLinks {

    public static NodeNavigator navigatorOf(GraphLinks links) {
        return new GraphLinksNavigator(links);
    }

    public final List getChildren(GraphNode node) {
        return node.getChildren();
    }

    public final List getParents(GraphNode node) {
        return node.getParents();
    }
}
