package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Assigns lanes top-down: a node takes the leftmost lane of the edges ending in it (or a free
 * lane), its first parent continues in that lane and edges to the same parent share one lane.
 * Edges longer than the far distance get no lane and are drawn as cut connectors. A freed lane is
 * reused only after more rows than the column compacting tolerance.
 */
final class LaneAssigner {
	private final LayoutGraph graph;
	private final LayoutStrategy strategy;

	LaneAssigner(@NotNull LayoutGraph graph, @NotNull LayoutStrategy strategy, @NotNull LayoutSettings settings) {
		this.graph = graph;
		this.strategy = strategy;
	}

	void assignLanes(@NotNull RowBuilder builder) {
		graph.clearEdges();
		List<RowBuilder> rows = builder.getRows();
		Map<GraphNode, Integer> rowIndex = new HashMap<>();
		for (int i = 0; i < rows.size(); i++) {
			rowIndex.put(rows.get(i).getNode(), i);
		}
		int farDistance = strategy.getFarDistance();
		int tolerance = strategy.getColumnCompactingTolerance();
		List<GraphNode> laneTargets = new ArrayList<>();
		List<List<GraphEdge>> laneEdges = new ArrayList<>();
		List<Integer> freedAt = new ArrayList<>();

		for (int i = 0; i < rows.size(); i++) {
			RowBuilder row = rows.get(i);
			GraphNode node = row.getNode();
			int lane = -1;
			for (int l = 0; l < laneTargets.size(); l++) {
				if (laneTargets.get(l) == node) {
					if (lane < 0) {
						lane = l;
					}
					laneTargets.set(l, null);
					laneEdges.get(l).clear();
					freedAt.set(l, i);
				}
			}
			// Edges passing this row are drawn through it.
			for (List<GraphEdge> edges : laneEdges) {
				for (GraphEdge edge : edges) {
					builder.placeEdge(edge, row, rows.get(rowIndex.get(edge.getTarget())));
				}
			}
			if (lane < 0) {
				lane = freeLane(laneTargets, laneEdges, freedAt, i, tolerance);
			}
			row.setLane(lane);

			boolean first = true;
			for (GraphEdge edge : graph.addEdges(node)) {
				Integer target = rowIndex.get(edge.getTarget());
				if (target == null) {
					first = false;
					continue;
				}
				RowBuilder targetRow = rows.get(target);
				int edgeLane = -1;
				if (target - i <= farDistance) {
					edgeLane = laneTargets.indexOf(edge.getTarget());
					if (edgeLane < 0) {
						edgeLane = first && laneTargets.get(lane) == null ? lane : freeLane(laneTargets, laneEdges, freedAt, i, tolerance);
						laneTargets.set(edgeLane, edge.getTarget());
					}
					laneEdges.get(edgeLane).add(edge);
				}
				edge.setLane(edgeLane);
				builder.placeEdge(edge, row, targetRow);
				first = false;
			}
		}
	}

	private static int freeLane(List<GraphNode> laneTargets, List<List<GraphEdge>> laneEdges, List<Integer> freedAt, int row, int tolerance) {
		for (int l = 0; l < laneTargets.size(); l++) {
			if (laneTargets.get(l) == null && row - freedAt.get(l) > tolerance) {
				return l;
			}
		}
		laneTargets.add(null);
		laneEdges.add(new ArrayList<>());
		freedAt.add(-1);
		return laneTargets.size() - 1;
	}
}
