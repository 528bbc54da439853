package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A commit of a layout with the parents it is drawn to.
 */
public interface Tree {
	@NotNull Commit getCommit();

	@NotNull List<Commit> getParentCommits();

	long getCommitTime();
}
