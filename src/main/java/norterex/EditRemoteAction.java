/*
 * Entry point for editing a remote. The enablement and visibility checks gate the action, and
 * performAction finds the selected remote and submits a RemoteEditTask, which reads the remote's
 * settings away from the UI thread. Later steps call back into showRemoteProperties or
 * showEditDialog. These parse the entered URL text and run a verify-and-store task on the command
 * runner from the shared context. The repositories field is read by ShowPropertiesDialogStep to
 * decide whether the favorite-repository notice appears.
 */
package norterex;

public final class EditRemoteAction extends BaseAction {
   /**
    * Handed to RemotePropertiesDialog, which asks it whether the repository directory is marked
    * favorite.
    */
   final RepositoryRegistry repositories;

   public EditRemoteAction(ViewContext provider, ActionContext context, RepositoryRegistry repositories) {
      super(provider, context);
      if (provider == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (context == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if (repositories == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         this.repositories = repositories;
         this.initialize();
      }
   }

   protected boolean isEditEnabled(ViewContext entryProvider) {
      if (entryProvider == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // Enabled only when exactly one ref is selected and a repository node exists; editRemote
         // later asserts that same node.
         return entryProvider.getRefSelection().isSingleSelection() && entryProvider.getRepoNode() != null;
      }
   }

   protected boolean isEditVisible(ViewContext entryProvider) {
      if (entryProvider == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         SelectionState selectionState = entryProvider.getSelectionState();
         // Hidden only for a bare selection state that has no refs; every non-bare state shows the
         // action.
         return !selectionState.isBare() || selectionState.hasRefs();
      }
   }

   protected void editRemote(ViewContext entryProvider) {
      if (entryProvider == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // Both flags are true in getSelected and in pickRef; a null entry means no remote could
         // be picked from the selection.
         UrlEntry entry = entryProvider.getSelectionState().pickRef(entryProvider.getRefSelection().getSelected(true, true), true, true);
         if (entry == null) {
            entryProvider.showMessage("Select the remote to edit.");
         } else {
            // Relies on the repository node that isEditEnabled already required.
            RepoNode node = Assertions.assertNotNull(entryProvider.getRepoNode());
            String name = entry.getName();
            // Uses submit without a title; the task returns the dialog step that should run on the
            // UI thread.
            context.getCommandRunner().submit(new RemoteEditTask(this, node, entry, name));
         }

      }
   }

   void showRemoteProperties(UrlEntry remote, RepoNode node, String name) {
      // Here name is the URL text typed into RemoteUrlDialog, passed on by
      // UpdateRemoteAfterDialog, and not a remote name.
      UrlBuilder url = UrlBuilder.parse(name);
      context.getCommandRunner().execute(new VerifyRemoteTask(this, node, url, remote), new TaskTitle("Remote Properties"));
   }

   final void showEditDialog(UrlEntry remote, RepoNode node, String name, String url, String pushUrl, boolean autoPoll) {
      UrlBuilder oldUrl = UrlBuilder.parse(url);
      // A null pushUrl gives a null newUrl, and SaveRemoteConfigTask then skips the push URL
      // handling entirely.
      UrlBuilder newUrl = pushUrl != null ? UrlBuilder.parse(pushUrl) : null;
      // The raw pushUrl text goes to the task together with its parsed form, so the task can tell
      // removal (empty text) apart from replacement.
      context.getCommandRunner().execute(new SaveRemoteConfigTask(this, node, oldUrl, name, pushUrl, newUrl, remote, autoPoll), new TaskTitle("Remote Properties"));
   }

   @Override
   protected boolean isEnabled(ActionSource actionEnablementProvider) {
      if (actionEnablementProvider == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // The cast assumes the source is a ViewContext; any other type throws ClassCastException.
         return this.isEditEnabled((ViewContext)actionEnablementProvider);
      }
   }

   @Override
   protected boolean isVisible(Object actionVisibility) {
      if (actionVisibility == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return this.isEditVisible((ViewContext)actionVisibility);
      }
   }

   @Override
   protected void performAction(Object actionExecutionProvider) {
      if (actionExecutionProvider == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.editRemote((ViewContext)actionExecutionProvider);
      }
   }
}
