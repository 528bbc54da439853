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
	private final RefsSnapshot commitIndex;
	private final Object extensionData;

	public BranchData(List<UrlEntry> remotes, List<BranchItem> branches, List<CommitEntry> commits, List<StashEntry> stashes, BranchRelations relations, RefsSnapshot commitIndex, Object extensionData) {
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

	public RefsSnapshot getCommitIndex() {
		return commitIndex;
	}

	public Object getExtensionData() {
		return extensionData;
	}
}
