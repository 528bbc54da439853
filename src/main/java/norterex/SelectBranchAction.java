/*
 * Popup menu action that selects the row carrying a branch by delegating the branch name to
 * CommitDetailRenderer.selectCommit.
 */
package norterex;

class SelectBranchAction extends ActionBase {
    final String branchName;
    final CommitDetailRenderer owner;

    SelectBranchAction(CommitDetailRenderer cdr, String title, String branchName) {
        super(title);
        this.owner = cdr;
        this.branchName = branchName;
    }

    @Override
    protected void run() {
        this.owner.selectCommit(this.branchName);
    }
}
