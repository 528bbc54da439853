package norterex;

/**
 * Predicate used to select commit nodes in commit graphs.
 *
 */
public interface NodeFilter {

	/**
	 * Check whether the given node matches this filter.
	 *
	 * @param node the node to check
	 * @return <code>true</code> if the given node matches this filter
	 */
	boolean matches(GraphNode node);

}
