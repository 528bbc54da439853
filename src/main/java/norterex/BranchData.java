package norterex;

import java.util.List;

/**
 * What the branches view shows of a repository: remotes, branches and tags, loose commits and
 * stashes, the Git-Flow relations (null without Git-Flow) and the data of extensions.
 */
public final class BranchData {
	private final List<UrlEntry> remotes;
	private final List<BranchItem> branches;
	private final List<CommitEntry> commits;
	private final List<StashEntry> stashes;
	private final BranchRelations relations;
	private final CommitIndex3 commitIndex;
	private final Object extensionData;

	public BranchData(List<UrlEntry> remotes, List<BranchItem> branches, List<CommitEntry> commits, List<StashEntry> stashes, BranchRelations relations, CommitIndex3 commitIndex, Object extensionData) {
		this.remotes = remotes;
		this.branches = branches;
		this.commits = commits;
		this.stashes = stashes;
		this.relations = relations;
		this.commitIndex = commitIndex;
		this.extensionData = extensionData;
	}

	public List<UrlEntry> getRemotes() {
		return remotes;
	}

	public List<BranchItem> getBranches() {
		return branches;
	}

	public List<CommitEntry> getCommits() {
		return commits;
	}

	public List<StashEntry> getStashes() {
		return stashes;
	}

	public BranchRelations getRelations() {
		return relations;
	}

	public CommitIndex3 getCommitIndex() {
		return commitIndex;
	}

	public Object getExtensionData() {
		return extensionData;
	}
}
