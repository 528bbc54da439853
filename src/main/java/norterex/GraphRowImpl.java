package norterex;

/**
 * The graph table row of one laid-out node.
 */
final class GraphRowImpl implements GraphRow2 {
	private final RowBuilder builder;
	private final NodeHolder holder = new NodeHolder();

	GraphRowImpl(RowBuilder builder) {
		this.builder = builder;
		holder.set(builder.getNode());
	}

	@Override
	public NodeHolder getNodeHolder() {
		return holder;
	}

	@Override
	public Commit getCommit() {
		return ((GraphNode)holder.get()).getCommit();
	}

	@Override
	public GraphNode getNode() {
		return builder.getNode();
	}

	@Override
	public RowBuilder getBuilder() {
		return builder;
	}
}
