package norterex;

/**
 * A row of the graph table: the node painted in it, reached through its holder.
 */
public interface Row {
	NodeHolder getNodeHolder();

	/** The commit of the row's node, null for a label-only row. */
	Commit getCommit();

	RowBuilder getBuilder();
}
