/*
 * Column text provider that shows a commit node's id, formatted by Formatter.format. The generic
 * getText entry point casts its value to CommitNode first.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommitIdProvider extends NamedComponent {
	final JournalView owner;

	CommitIdProvider(JournalView journal, String s) {
		super(s);
		this.owner = journal;
	}

	protected String getCommitId(@NotNull CommitNode node) {
		return Formatter.format(node.getCommit().getId());
	}

	@Override
	protected String getText(@NotNull Object value) {
		return this.getCommitId((CommitNode)value);
	}
}
