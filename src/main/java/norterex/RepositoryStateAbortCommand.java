/*
 * Action that aborts a halted rebase, merge or cherry-pick on the current repository entry. Its
 * label, tooltip and image follow the entry's state, and it is enabled whenever that state is not
 * NONE. Performing it builds a warning dialog paired with the matching command, then sets an
 * AbortAction as the dialog's callback, so the command runs through the context's command runner
 * under "Abort".
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RepositoryStateAbortCommand extends AbstractEntryAction {
   private final AbortStrategy abortStrategy;
   private final ActionLabelProvider confirmations;

   /**
    * Returns a GitRepo pair with the dialog first and the command second, or null when the state
    * is none of rebasing, merging or cherry-picking. Rebasing maps to RebaseAbortCommand, while
    * merging and cherry-picking both map to ResetCommand.
    */
   public static GitRepo createAbortDialog(@NotNull BranchEntry branch, @NotNull String allText, @NotNull AbortStrategy strategy, @NotNull ActionLabelProvider confirmations, @NotNull EdtContext callback) {
      RepoState state = branch.getState();
      if (state == RepoState.REBASING) {
         WarningDialog dialog = new WarningDialog(
            allText,
            "Do you want to abort the rebasing?",
            "Your working tree is in 'rebasing' state. You may abort rebasing; if you just want to skip the current patch, use "
               + confirmations.format(ActionIds.REBASE_SKIP)
               + " instead.",
            MergeText.getAbortRebaseName(),
            true,
            null,
            callback
         );
         return new GitRepo(dialog, new RebaseAbortCommand(branch, strategy));
      } else if (state == RepoState.MERGING) {
         WarningDialog dialog = new WarningDialog(
            allText,
            "Do you want to reset your working tree?",
            "Your working tree is in 'merging' state. You may reset it to get out of this state and freshly start over with the merge afterwards.",
            MergeText.getAbortMergeName(),
            true,
            null,
            callback
         );
         return new GitRepo(dialog, new ResetCommand(branch, strategy));
      } else if (state == RepoState.CHERRY_PICKING) {
         WarningDialog dialog = new WarningDialog(
            allText,
            "Do you want to reset your working tree?",
            "Your working tree is in 'cherry-picking' state. You may reset it to get out of this state and freshly start over with the cherry-picking afterwards.",
            MergeText.getAbortCherryPickName(),
            true,
            null,
            callback
         );
         return new GitRepo(dialog, new ResetCommand(branch, strategy));
      } else {
         return null;
      }
   }

   public RepositoryStateAbortCommand(@NotNull CurrentEntryProvider entryProvider, @NotNull AbortStrategy abortStrategy, @NotNull ActionLabelProvider confirmations, @NotNull ActionContext actionContext) {
      super(entryProvider, actionContext);
      this.abortStrategy = abortStrategy;
      this.confirmations = confirmations;
      this.updateState();
   }

   @Override
   protected void updatePresentation() {
      // A missing entry counts as NONE, which falls through to clearing label, tooltip and image.
      RepoState state = RepoState.NONE;
      RepoNode repo = ((CurrentEntryProvider)this.getSource()).getCurrentEntry();
      if (repo != null) {
         state = repo.getState();
      }

      if (state == RepoState.REBASING) {
         this.setPresentation("Abort", "Abort the currently halted rebase operation.", DvcsImages.getRebaseAbortImage());
      } else if (state == RepoState.MERGING) {
         this.setPresentation("Abort", "Abort the currently halted merge operation.", DvcsImages.getMergeAbortImage());
      } else if (state == RepoState.CHERRY_PICKING) {
         // Cherry-pick reuses the merge-abort image.
         this.setPresentation("Abort", "Abort the currently halted cherry-pick operation.", DvcsImages.getMergeAbortImage());
      } else {
         // Any other state, including NONE, clears the presentation with nulls.
         this.setPresentation(null, null, null);
      }
   }

   protected boolean hasActiveState(@NotNull CurrentEntryProvider currentNode) {
      RepoNode head = currentNode.getCurrentEntry();
      if (head == null) {
         return false;
      } else {
         // Any state other than NONE enables the action, including states createAbortDialog does
         // not handle.
         return head.getState() != RepoState.NONE;
      }
   }

   protected void showAbortConfirmation(@NotNull CurrentEntryProvider currentNode) {
      RepoNode headNode = currentNode.getCurrentEntry();
      if (headNode == null) {
         return;
      }

      // A null pair, from a state other than the three handled, ends the method without a callback
      // being set.
      GitRepo pair = createAbortDialog(headNode, MergeText.getAbortTitle(), this.abortStrategy, this.confirmations, this.context.getEdtContext());
      if (pair == null) {
         return;
      }

      // These casts depend on createAbortDialog's pair order, command second and dialog first;
      // both command types must be AbortableCommand, or the cast throws ClassCastException.
      AbortableCommand command = (AbortableCommand)pair.getSecond();
      WarningDialog dialog = (WarningDialog)pair.getFirst();
      // The EDT context went in at construction; the AbortAction is attached afterwards as the
      // dialog's callback.
      dialog.setCallback(new AbortAction(this, command));
   }

   @Override
   protected boolean isEnabled(@NotNull ActionSource source) {
      // Casts the source to CurrentEntryProvider, so any other source type throws
      // ClassCastException.
      return this.hasActiveState((CurrentEntryProvider)source);
   }

   @Override
   protected void perform(@NotNull Object source) {
      this.showAbortConfirmation((CurrentEntryProvider)source);
   }
}
