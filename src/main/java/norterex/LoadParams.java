package norterex;

/**
 * What a list is laid out with: the graph to read and the range of lanes to show.
 */
public interface LoadParams extends GraphProvider {
	LaneLimit getRange();
}
