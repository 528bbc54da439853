package norterex;

/**
 * Filter negating a sub-filter. This filter accepts nodes rejected by the sub-filter
 * and rejects nodes accepted by the sub-filter.
 *
 */
public class NotFilter implements NodeFilter {

	private final NodeFilter filter;

	/**
	 * Create the negation filter with the sub-filter to negate.
	 */
	public NotFilter(NodeFilter filter) {
		if (filter == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		this.filter = filter;
	}

	@Override
	public boolean matches(GraphNode node) {
		// Every node rejected by the sub-filter matches, so negating an empty AllFilter matches
		// nothing.
		return !filter.matches(node);
	}

}
