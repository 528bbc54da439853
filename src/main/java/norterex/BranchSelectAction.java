package norterex;

import java.util.Objects;

class BranchSelectAction extends ActionBase {
	private final Branch branch;
	final JournalView owner;

	public BranchSelectAction(JournalView journal, final Branch branch, RepoNode repo, BranchLookup lookup, Branch current) {
		super();
		this.owner = journal;
		this.branch = branch;
		this.setTitle(branch != null ? branch.getName() : "<none>");
		// The entry for the current branch is checked and disabled, so it cannot be picked again.
		if (Objects.equals(branch, BranchLookup.findBranch(lookup, current, repo.getContext()))) {
			this.setSelected(true);
			this.setChecked(true);
			this.setEnabled(false);
		}
	}

	@Override
	protected void onAction() {
		JournalView.selectBranch(this.owner, this.branch);
	}
}
