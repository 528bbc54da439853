/*
 * Deletes one branch, with the route chosen by the branch's state. Remote branches go to
 * BranchOps.deleteRemoteBranches. The current branch and unmerged branches go through the
 * confirmation dialog, and every other branch is deleted right away.
 */
package norterex;

import java.util.Collections;

class DeleteBranchTask extends ActionBase
{
  final Branch branch;
  final SelectionItem command;
  final ContentKey parent;
  final BranchDeleteAction owner;

  DeleteBranchTask(BranchDeleteAction action, String name, Branch scope, SelectionItem source, ContentKey parent)
  {
    super(name);

    this.branch = scope;
    this.command = source;
    this.parent = parent;
    this.owner = action;
  }

  @Override
  protected void run()
  {
    // The remote check comes first, so a remote branch never reaches the current-branch or
    // safe-to-delete checks.
    if (this.branch.isRemote(true))
    {
      BranchOps.deleteRemoteBranches(Collections.singletonList(BranchDeleteAction.createDeleteCommand(this.command.getCommit(), this.branch).getBranch()), this.parent, this.owner.context.getCommandRunner(), this.owner.context.getParentComponent());
    }
    else if (this.branch.isCurrent())
    {
      // true selects the current-branch hint in confirmDelete; the unmerged case below passes
      // false.
      this.owner.confirmDelete(this.branch, true, this.parent);
    }
    else if (!this.branch.isSafeToDelete())
    {
      // An unmerged branch: its own commits would be lost, so the delete is confirmed first.
      this.owner.confirmDelete(this.branch, false, this.parent);
    }
    else
    {
      Assertions.check(this.branch.isSafeToDelete());
      BranchOps.deleteBranches(Collections.singletonList(this.branch), this.parent, this.owner.callback, this.owner.context);
    }
  }
}
