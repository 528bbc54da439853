package norterex;

/**
 * The source of a node that stands for a folder of the branch tree.
 */
final class FolderNodeSource implements NodeSource {
	private final Object node;

	FolderNodeSource(Object node) {
		this.node = node;
	}

	@Override
	public Object getNode() {
		return node;
	}
}
