package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A selected row of the log: its commit, the refs on it and the cells under the pointer.
 */
public interface SelectionItem {
	/** Only a row with a commit entry can be picked for commit actions. */
	static boolean isSelectable(@NotNull SelectionItem item) {
		return item.getCommitEntry() != null;
	}

	@Nullable CommitEntry getCommitEntry();

	@Nullable Commit getCommit();

	/** The refs of the row. */
	@NotNull List getRefs();

	@NotNull Grid getGrid();

	/** The painted cells of the row. */
	interface Grid {
		/** The RowHits at the x position. */
		@NotNull List getRows(int x);
	}
}
