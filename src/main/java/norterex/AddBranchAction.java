/*
 * Callback that turns a branch model and the settings held by an AddBranchOwner into an
 * AddBranchCommand, and hands that command to the owner's executor under the title "Add Branch".
 */
package norterex;

class AddBranchAction extends AbstractCallback {
   final BranchModel branch;
   final AddBranchOwner owner;

   AddBranchAction(AddBranchOwner owner, BranchModel branch) {
      super();
      this.owner = owner;
      this.branch = branch;
   }

   @Override
   protected void invoke() {
      // The name, merge flag and tracking flag are read when the callback fires, not when it is
      // built, so the model's values at that moment are used.
      String name = this.branch.getBranchName();
      boolean isMergeBranch = this.branch.isMergeBranch();
      boolean track = this.branch.isTracking();
      this.owner
         .executor
         .execute(
            new AddBranchCommand(
               this.owner.repository, name, this.owner.startPoint, isMergeBranch, track, this.owner.checkout, this.owner.branchSettings, this.owner.context.getEdtContext()
            ),
            new TaskTitle("Add Branch")
         );
   }
}
