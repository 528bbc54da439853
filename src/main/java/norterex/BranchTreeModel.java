package norterex;

import java.util.List;

/** What the branch browser loaded: branch items, commit states, tips, stashes, requests, index and relations. */
final class BranchTreeModel {
	private final List branches;
	private final List stashes;
	private final List requests;
	private final BranchRelations relations;

	BranchTreeModel(List branches, List commitStates, List tips, List stashes, List requests, CommitIndex3 index, BranchRelations relations) {
		this.branches = branches;
		this.stashes = stashes;
		this.requests = requests;
		this.relations = relations;
	}

	public List getBranches() {
		return branches;
	}

	public List getStashes() {
		return stashes;
	}

	public List getRequests() {
		return requests;
	}

	public BranchRelations getRelations() {
		return relations;
	}
}
