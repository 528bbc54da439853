package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The connector from a graph node to one of its parents, with the lane it runs in between them.
 */
public final class GraphEdge {
	@NotNull
	private final GraphNode source;
	@NotNull
	private final GraphNode target;
	private int lane = -1;

	GraphEdge(@NotNull GraphNode source, @NotNull GraphNode target) {
		this.source = source;
		this.target = target;
	}

	@NotNull
	public GraphNode getSource() {
		return source;
	}

	@NotNull
	public GraphNode getTarget() {
		return target;
	}

	/** The lane between the two rows, -1 for a connector longer than the far distance. */
	public int getLane() {
		return lane;
	}

	void setLane(int lane) {
		this.lane = lane;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GraphEdge && ((GraphEdge)o).source == source && ((GraphEdge)o).target == target;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(source) * 31 + System.identityHashCode(target);
	}

	@Override
	public String toString() {
		return source + " --> " + target;
	}
}
