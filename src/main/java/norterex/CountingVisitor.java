/*
 * Commit walk listener that feeds each visited commit into FilteredCommitDependencies. It
 * decrements a shared counter whenever that update reports true, then passes the commit on.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CountingVisitor implements CommitWalkListener {
	final int[] counter;
	final CommitWalkListener next;
	final FilteredCommitDependencies filter;

	CountingVisitor(FilteredCommitDependencies filter, int[] counter, CommitWalkListener next) {
		this.filter = filter;
		this.counter = counter;
		this.next = next;
	}

	@Override
	public void visit(CommitInfo commit, CommitEntry entry) throws CancelledException {
		if (commit == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		else {
			// An entry with no parents makes the commit count as a root with an empty parent list.
			// With no entry at all, the commit's own parent ids are used.
			List parents=entry==null || !entry.getParents().isEmpty()? commit.getParentIds(): Collections.emptyList();
			List branches=entry==null? new ArrayList(): entry.getRefs();

			if (filter.updateDependencies(commit.getCommitId(), parents, branches, commit.getCommitTime())) {
				// The counter is an array so the caller can read the decremented count after the
				// walk.
				counter[0]--;
			}

			if (next != null) {
				next.report(commit, entry);
			}

		}
	}
}
