package norterex;

import java.util.List;

/**
 * Lays out Journal rows: each node's row gets the lane its ordering gives it and an edge to the
 * row of every parent.
 */
final class GraphPainter {
	private final GraphAdapter adapter;
	private final LaneComparator ordering;

	GraphPainter(GraphAdapter adapter, LaneComparator ordering) {
		this.adapter = adapter;
		this.ordering = ordering;
	}

	void paint(List nodes) {
		for (Object node : nodes) {
			RowBuilder row = (RowBuilder) adapter.getRowBuilder(node);
			row.setLane(ordering.weightOf(node));
			row.getEdges().clear();
			for (Object parent : adapter.getParents(node)) {
				row.getEdges().add(adapter.getRowBuilder(parent));
			}
		}
	}
}
