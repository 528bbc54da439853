/*
 * Presents a CommitNode as a details-view row: date and subject come from the node's listing, and
 * its read-only reason becomes the row's warning.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/** A log graph node as the row the details view shows. */
final class CommitNodeItem implements CommitRow, RowItem {
	private final CommitNode node;

	CommitNodeItem(@NotNull CommitNode node) {
		this.node = node;
	}

	public Object getValue() {
		return node;
	}

	public GitRepo getLink() {
		return new GitRepo(node, null);
	}

	public Commit getRef() {
		return node.getCommit();
	}

	/**
	 * Null when the node has no listing, while getSubject returns "" in that case.
	 */
	public Date getDate() {
		return node.getListing() != null ? node.getListing().getDate() : null;
	}

	public String getSubject() {
		return node.getListing() != null ? node.getListing().getSubject() : "";
	}

	public boolean isSelectable() {
		return true;
	}

	/**
	 * Null exactly when the node is editable; otherwise a reason such as "it is a merge commit".
	 */
	public String getWarning() {
		return node.getReadOnlyReason();
	}

	@NotNull
	public String getHash() {
		return node.getHash();
	}

	@Override
	public CommitNode getCommitNode() {
		return node;
	}
}
