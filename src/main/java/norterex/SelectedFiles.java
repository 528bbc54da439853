package norterex;

import java.util.List;

/**
 * The commits whose files are listed: the selected commits, the commit compared against and the
 * shown commit; comparison is true when two selected commits are compared with each other.
 */
public final class SelectedFiles {
	private final List commits;
	private final Commit baseCommit;
	private final Commit commit;
	private final boolean comparison;

	public SelectedFiles(List commits, Commit baseCommit, Commit commit, boolean comparison) {
		this.commits = commits;
		this.baseCommit = baseCommit;
		this.commit = commit;
		this.comparison = comparison;
	}

	public List getCommits() {
		return commits;
	}

	public Commit getBaseCommit() {
		return baseCommit;
	}

	public Commit getCommit() {
		return commit;
	}

	public boolean isComparison() {
		return comparison;
	}
}
