/*
 * Pairs a stash's commit with its ref name, and compares stashes by both.
 */
package norterex;

import java.util.Objects;

/** A stash of a repository: its commit and its name, e.g. stash@{0}. */
public final class StashInfo {
	private final CommitListing commit;
	private final String name;

	public StashInfo(CommitListing commit, String name) {
		this.commit = commit;
		this.name = name;
	}

	public CommitListing getCommit() {
		return commit;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		// Two stashes are equal when their names match and their commit ids are equal, null ids
		// included. hashCode uses the name only, which is consistent because equal stashes share a
		// name.
		return o instanceof StashInfo && name.equals(((StashInfo) o).name) && Objects.equals(commit.getCommitId(), ((StashInfo) o).commit.getCommitId());
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
