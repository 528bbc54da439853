/*
 * Menu action that, when triggered, makes the journal view use its branch as the parent commit.
 * The constructor checks, selects and disables the entry whose branch equals the auxiliary branch
 * looked up for the current branch.
 */
package norterex;

import java.util.Objects;

class BranchSelectAction extends ActionBase {
	private final Branch branch;
	final JournalView owner;

	public BranchSelectAction(JournalView journal, final Branch branch, RepoNode repo, RootSettings.BranchSet lookup, Branch current) {
		super();
		this.owner = journal;
		this.branch = branch;
		this.setTitle(branch != null ? branch.getName() : "<none>");
		if (Objects.equals(branch, lookup.getAuxiliaryBranch(current != null ? current : Branch.DEFAULT))) {
			this.setSelected(true);
			this.setChecked(true);
			this.setEnabled(false);
		}
	}

	@Override
	protected void onAction() {
		this.owner.setParentCommit(this.branch);
	}
}
