/*
 * Column text provider that shows the subject from a commit node's listing, or an empty string
 * when the node has no listing. getText casts its value to CommitNode.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommitSubjectProvider extends NamedComponent {
	final JournalView owner;

	CommitSubjectProvider(JournalView journal, String s) {
		super(s);
		this.owner = journal;
	}

	protected String getSubject(@NotNull CommitNode node) {
		return node.getListing() != null ? node.getListing().getSubject() : "";
	}

	@Override
	protected String getText(@NotNull Object value) {
		return this.getSubject((CommitNode)value);
	}
}
