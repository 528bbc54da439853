/*
 * Selection action that applies changes from the selected repository branch when that branch
 * tracks no other branch. The framework asks isEnabledFor, which casts the context to Selection
 * and defers to isEligible, then performFor, which casts the target and runs applyChanges; that
 * hands the location, the branch commit, a source built from the branch info, the merge options,
 * pending changes, session factory and action context to ChangesApplier.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ApplyChangesAction extends SelectionAction {
   private final ActionContext branch;
   private final RepositorySessionFactory repositoryCache;
   private final PendingChanges pendingChanges;
   private final MergeOptions mergeOptions;

   public ApplyChangesAction(Selection selection, RepositorySessionFactory repositoryCache, ActionContext branch, PendingChanges pendingChanges, @NotNull MergeOptions mergeOptions) {
      super(selection);
      // Only the merge options (parameter index 4) are checked for null here; the other
      // collaborators are stored as given.
      if (mergeOptions == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      }
      this.branch = branch;
      this.repositoryCache = repositoryCache;
      this.pendingChanges = pendingChanges;
      this.mergeOptions = mergeOptions;
      // Called after every field is assigned, so anything init triggers already sees them.
      this.init();
   }

   protected boolean isEligible(@NotNull Selection selection) {
      if (selection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         BranchInfo branchInfo = selection.getBranch(false, false);
         // All three must hold: a repository is selected, branch info exists, and it has no
         // tracked branch.
         return selection.isRepositorySelected() && branchInfo != null && branchInfo.getTrackedBranch() == null;
      }
   }

   protected void applyChanges(@NotNull Selection selection) {
      if (selection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Location location = selection.getLocation(true);
         // Relies on isEligible having passed; the branch and its commit are asserted non-null
         // before ChangesApplier is called.
         BranchInfo branchInfo = Assertions.assertNotNull(selection.getBranch(false, false));
         ChangesApplier.apply(location, Assertions.assertNotNull(branchInfo.getCommit()), ChangesApplier.createSource(branchInfo), this.mergeOptions, this.pendingChanges, this.repositoryCache, this.branch);
      }
   }

   @Override
   protected boolean isEnabledFor(@NotNull SelectionContext context) {
      if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         return this.isEligible((Selection) context);
      }
   }

   @Override
   protected void performFor(@NotNull Object target) {
      if (target == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.applyChanges((Selection) target);
      }
   }
}
