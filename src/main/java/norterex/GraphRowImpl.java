package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The graph table row of one laid-out node; in the Log window also the commit row that the
 * details, files and commit actions read.
 */
final class GraphRowImpl implements GraphTableRow, CommitRow, RowItem, SelectionItem {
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

	/** The loaded commit of the row, null for a label row or a commit not loaded yet. */
	CommitEntry getEntry() {
		return getNode().getEntry();
	}

	/** The row's position in the table (set by the layout). */
	int getIndex() {
		return getNode().getIndex();
	}

	@Override
	public CommitEntry getCommitEntry() {
		return getEntry();
	}

	@Override
	public Object getValue() {
		return getNode();
	}

	@Override
	public GitRepo getLink() {
		return new GitRepo(getNode(), null);
	}

	@Override
	public Commit getRef() {
		return getCommit();
	}

	@Override
	public Date getDate() {
		return getEntry() != null ? getEntry().getCommitDate() : null;
	}

	@Override
	public String getSubject() {
		return getEntry() != null ? getEntry().getSubject() : String.valueOf(getNode().getPayload());
	}

	@Override
	public boolean isSelectable() {
		return getCommit() != null;
	}

	@Override
	public String getWarning() {
		return null;
	}

	@Override
	public String getHash() {
		return getCommit() != null ? getCommit().getSha() : "";
	}

	@Override
	public List getParentRows() {
		return rowsOf(getNode().getParents());
	}

	@Override
	public List getChildRows() {
		return rowsOf(getNode().getChildren());
	}

	/** The ref entries at the commit (RefEntry). */
	@Override
	public List getRefs() {
		return getNode() instanceof LogCommitNode ? ((LogCommitNode)getNode()).getEntries() : getNode().getRefs();
	}

	/** The painted cells: the node's dot in the graph column, 14 pixels (CommitsPanel.LANE_WIDTH) per lane. */
	@Override
	public Grid getGrid() {
		return x -> builder.getLane() >= 0 && x / 14 == builder.getLane() ? Collections.singletonList(this) : Collections.emptyList();
	}

	private static List rowsOf(List nodes) {
		List rows = new ArrayList();
		for (Object node : nodes) {
			rows.add(new GraphRowImpl(new RowBuilder((GraphNode)node)));
		}
		return rows;
	}
}
