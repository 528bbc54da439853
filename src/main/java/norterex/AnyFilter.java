package norterex;

/**
 * A node filter that matches if any of the given filters match a node.
 *
 */
public class AnyFilter implements NodeFilter {

	private final NodeFilter[] filters;

	/**
	 * Create the filter combination operating with any of the given filters.
	 */
	public AnyFilter(NodeFilter... filters) {
		if (filters == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		this.filters = filters;
	}

	@Override
	public boolean matches(GraphNode node) {
		// An empty filter array matches no node; evaluation stops at the first filter that accepts
		// the node.
		for (NodeFilter filter : filters) {
			if (filter.matches(node)) {
				return true;
			}
		}
		return false;
	}

}
