/*
 * Callback that BranchDeleteAction.confirmDelete hands to its dialog; when run, it deletes its one
 * branch with DeleteBranchesCommand on the owner's command runner.
 */
package norterex;

import java.util.Collections;

class DeleteBranchOperation extends AbstractCallback
{
  final ContentKey parent;
  final Branch branch;
  final BranchDeleteAction owner;

  DeleteBranchOperation(BranchDeleteAction action, ContentKey parent, Branch branch)
  {
    this.owner = action;
    this.parent = parent;
    this.branch = branch;
  }

  @Override
  protected void run()
  {
    DeleteBranchesCommand command = new DeleteBranchesCommand(this.parent, Collections.singletonList(this.branch));

    this.owner.context.getCommandRunner().execute(command, new TaskTitle("Delete Branch"));
  }
}
