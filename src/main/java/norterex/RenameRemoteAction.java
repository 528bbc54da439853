/*
 * Action that renames a remote. Its enablement and visibility checks read the current selection.
 * performAction picks the selected remote and opens a RemoteNameDialog seeded with the existing
 * remote names. It then hands the confirmed name to ApplyRenameAction, which reads this action's
 * context to run the rename task.
 */
package norterex;

import java.util.Set;

public final class RenameRemoteAction extends BaseAction {
   /**
    * Supplies the set of existing remote names for the duplicate check in the dialog.
    */
   private final ActionCallback remoteNames;

   public RenameRemoteAction(ViewContext provider, ActionContext context, ActionCallback context2) {
      super(provider, context);
      if (provider == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (context == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if (context2 == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         this.remoteNames = context2;
         this.initialize();
      }
   }

   protected boolean isRemoteRenamable(ViewContext entryProvider) {
      if (entryProvider == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         UrlEntry entry = entryProvider.getSelectionState().pickRef(null, true, true);
         // With no picked entry, the action is enabled exactly when several refs are selected.
         // With an entry, it is enabled only for a group entry when a repository node exists.
         // Because && binds inside the else branch, the multi-selection case skips the node check.
         return entry == null ? entryProvider.getRefSelection().isMultiSelection() : entry.getEntry().isGroupEntry()
                 && entryProvider.getRepoNode() != null;
      }
   }

   protected boolean isRenameVisible(ViewContext entryProvider) {
      if (entryProvider == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         SelectionState state = entryProvider.getSelectionState();
         // Non-bare states always show the action; a bare state shows it only when it has refs and
         // nothing unmarked.
         return state.isBare() ? !state.hasUnmarked() && state.hasRefs() : true;
      }
   }

   protected void renameRemote(ViewContext entryProvider) {
      if (entryProvider == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // Unlike EditRemoteAction, which passes true twice, the second flag here is false in both
         // calls.
         UrlEntry entry = entryProvider.getSelectionState().pickRef(entryProvider.getRefSelection().getSelected(true, false), true, false);
         if (entry == null) {
            entryProvider.showMessage("Select the remote to rename.");
         } else {
            RepoNode node = Assertions.assertNotNull(entryProvider.getRepoNode());
            // Fetched on each rename so the dialog checks against the current names.
            Set remoteNames = this.remoteNames.getRemoteNames();
            String oldName = entry.getName();
            NameDialog dialog = new RemoteNameDialog(this, oldName, RemoteTexts.getRenameTitle(), "Change the name of an existing remote",
                    "Provide the new name of the selected remote.", context.getEdtContext(), remoteNames);
            // The callback keeps the dialog so it can read the entered value after confirmation,
            // along with the node and the old name.
            dialog.open(new ApplyRenameAction(this, dialog, node, oldName));
         }
      }
   }

   @Override
   protected boolean isEnabled(ActionSource actionEnablementProvider) {
      if (actionEnablementProvider == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // The cast assumes the source is a ViewContext; any other type throws ClassCastException.
         return this.isRemoteRenamable((ViewContext)actionEnablementProvider);
      }
   }

   @Override
   protected boolean isVisible(Object target) {
      if (target == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return this.isRenameVisible((ViewContext)target);
      }
   }

   @Override
   protected void performAction(Object target) {
      if (target == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.renameRemote((ViewContext)target);
      }
   }
}
