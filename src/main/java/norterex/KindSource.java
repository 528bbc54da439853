package norterex;

/**
 * Tells how a node's connectors are drawn.
 */
public interface KindSource {
	RowKind getKind(GraphNode node);
}
