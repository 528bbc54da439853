/*
 * Column text provider for a commit's name. It prefers the author name from the node's listing and
 * falls back to the commit's own name when the node has no listing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommitNameProvider extends AbbreviatedNameComponent {
	final JournalView owner;

	CommitNameProvider(JournalView journal, String s) {
		super(s);
		this.owner = journal;
	}

	protected String getName(@NotNull CommitNode node) {
		return node.getListing() != null ? node.getListing().getAuthorName() : node.getCommit().getName();
	}

	@Override
	protected String getText(@NotNull Object value) {
		return this.getName((CommitNode)value);
	}
}
