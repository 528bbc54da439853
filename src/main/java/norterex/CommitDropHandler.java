/*
 * Handles a commit dropped on the graph. It casts the dropped node to CommitNode and passes it,
 * with the result callback, to the static JournalView.dropCommit for the owning view.
 */
package norterex;

import com.miratra.q.gui.ResultCallback;

import org.jetbrains.annotations.NotNull;

class CommitDropHandler extends DropHandlerBase {
	final JournalView owner;

	CommitDropHandler(JournalView journal, ChildrenSource childrenSource, GraphColorBase layoutSettings, KindSource kindSource, Resolver resolver) {
		super(childrenSource, layoutSettings, kindSource, resolver);
		this.owner = journal;
	}

	public void dropCommit(@NotNull CommitNode node, int index, @NotNull ResultCallback callback) {
		JournalView.dropCommit(this.owner, node, callback);
	}

	@Override
	public void dropCommit(@NotNull GraphNode node, int index, @NotNull ResultCallback callback) {
		this.dropCommit((CommitNode)node, index, callback);
	}

	@Override
	public void dropCommit(@NotNull Object node, int index, @NotNull ResultCallback callback) {
		// Both the GraphNode and Object overloads funnel into the CommitNode version, so any other
		// object fails with ClassCastException before reaching the view.
		this.dropCommit((CommitNode)node, index, callback);
	}
}
