package norterex;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of a commit table: a commit of a file's history, or a commit of the log graph, which also
 * has its graph node, related rows and refs. Rows outside the graph keep the defaults.
 */
public interface CommitRow {
	GitRepo getLink();

	Commit getRef();

	Date getDate();

	String getSubject();

	boolean isSelectable();

	@Nullable
	String getWarning();

	@NotNull
	String getHash();

	default Commit getCommitId() {
		return getRef();
	}

	/**
	 * The graph node of the commit, null outside the log graph.
	 */
	@Nullable
	default CommitNode getCommitNode() {
		return null;
	}

	@Nullable
	default CommitNode getInfo() {
		return getCommitNode();
	}

	@Nullable
	default CommitEntry getCommitEntry() {
		final CommitNode node = getCommitNode();
		return node != null ? node.getEntry() : null;
	}

	@NotNull
	default List getParentRows() {
		return Collections.emptyList();
	}

	@NotNull
	default List getChildRows() {
		return Collections.emptyList();
	}

	@NotNull
	default List getRefs() {
		return Collections.emptyList();
	}

	/** The action callbacks shown on the row, e.g. its review comments. */
	@NotNull
	default List getCallbacks() {
		return Collections.emptyList();
	}
}
