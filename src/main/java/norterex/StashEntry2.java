package norterex;

import java.util.Objects;

/** A stash of a repository: its commit and its name, e.g. stash@{0}. */
public final class StashEntry2 {
	private final CommitListing commit;
	private final String name;

	public StashEntry2(CommitListing commit, String name) {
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
		return o instanceof StashEntry2 && name.equals(((StashEntry2) o).name) && Objects.equals(commit.getCommitId(), ((StashEntry2) o).commit.getCommitId());
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
