package norterex;

/**
 * The source of a node that stands for a group of the branch tree.
 */
final class GroupNodeSource implements NodeSource {
	private final Object node;

	GroupNodeSource(Object node) {
		this.node = node;
	}

	@Override
	public Object getNode() {
		return node;
	}
}
