package norterex;

import org.jetbrains.annotations.NotNull;

/** The text of a file row (its path), used when rows are copied or searched. */
class CommitTextColumn extends TextColumnBase {
	final CommitFilesView owner;

	CommitTextColumn(CommitFilesView owner, boolean foldLines) {
		super(foldLines);
		this.owner = owner;
	}

	@Override
	protected String getText(@NotNull Object row) {
		return ((LogEntry)row).getCommit().getPath();
	}
}
