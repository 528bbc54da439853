package norterex;

/**
 * The shared nodes of details trees.
 */
final class DetailNodes {
	/** The invisible root of a details tree. */
	static final DetailNode ROOT = new RootNode((DetailNodes)null);

	private DetailNodes() {
	}
}
