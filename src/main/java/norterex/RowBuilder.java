package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Built on a LayoutGraph it collects the rows of one layout (setNodes, then LaneAssigner places
 * the edges); built on a GraphNode it is the row (layout node) of that node: its lane and the
 * edges passing through or starting in it, each edge being the row of the node it leads to.
 */
public final class RowBuilder implements RowBuilderBase, GraphRow, RowEntry {
	private final GraphNode node;
	private final List<RowBuilder> rows = new ArrayList<>();
	private final Set<GraphEdge> placedEdges = new LinkedHashSet<>();
	private final List<RowBuilder> edges = new ArrayList<>();
	/** The edges drawn in this row: leaving its node, passing it, or (incoming) ending at its node. */
	private final List<GraphEdge> rowEdges = new ArrayList<>();
	private final List<GraphEdge> incoming = new ArrayList<>();
	private int lane = -1;

	public RowBuilder(@NotNull LayoutGraph graph) {
		this.node = null;
	}

	public RowBuilder(@NotNull GraphNode node) {
		this.node = node;
	}

	/** Starts a layout of the given layout nodes (rows) in their order; nothing is placed yet. */
	public void setNodes(List nodes) {
		rows.clear();
		placedEdges.clear();
		for (RowBuilder row : (List<RowBuilder>) nodes) {
			row.edges.clear();
			row.rowEdges.clear();
			row.incoming.clear();
			row.lane = -1;
			rows.add(row);
		}
	}

	public List getRows() {
		return rows;
	}

	/** Records that the edge is drawn from the row from to the row to (a lane was found for it). */
	public void placeEdge(@NotNull GraphEdge edge, @NotNull RowBuilder from, @NotNull RowBuilder to) {
		placedEdges.add(edge);
		from.edges.add(to);
		from.rowEdges.add(edge);
		if (edge.getSource() == from.node) {
			to.incoming.add(edge);
		}
	}

	public Set<GraphEdge> getPlacedEdges() {
		return placedEdges;
	}

	@NotNull
	@Override
	public GraphNode getNode() {
		if (node == null) {
			throw new IllegalStateException("Not a row");
		}
		return node;
	}

	@Override
	public Object getValue() {
		return getNode();
	}

	/** The rows of the nodes this row's edges lead to. */
	public List getEdges() {
		return edges;
	}

	public List<GraphEdge> getRowEdges() {
		return rowEdges;
	}

	public List<GraphEdge> getIncomingEdges() {
		return incoming;
	}

	public int getLane() {
		return lane;
	}

	public void setLane(int lane) {
		this.lane = lane;
	}
}
