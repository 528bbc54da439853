package norterex;

/**
 * A filter that matches any GraphNode having all of the given
 * set of state flags.
 *
 */
public class FlagFilter implements NodeFilter {

	private final FlagSet flags;

	/**
	 * Create the filter with the given set of flags.
	 */
	public FlagFilter(StateFlag... flags) {
		if (flags == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		this.flags = FlagSet.of(flags);
	}

	@Override
	public boolean matches(GraphNode node) {
		// Constructed with no flags, the set is empty and every node matches.
		return node.getFlags().containsAll(flags);
	}

}
