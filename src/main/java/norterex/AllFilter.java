package norterex;

/**
 * A node filter that matches if all of the given filters match a node.
 *
 */
public class AllFilter implements NodeFilter {

	private final NodeFilter[] filters;

	/**
	 * Create the filter combination operating with all of the given filters.
	 */
	public AllFilter(NodeFilter... filters) {
		if (filters == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		this.filters = filters;
	}

	@Override
	public boolean matches(GraphNode node) {
		// An empty filter array matches every node; evaluation stops at the first filter that
		// rejects the node.
		for (NodeFilter filter : filters) {
			if (!filter.matches(node)) {
				return false;
			}
		}
		return true;
	}

}
