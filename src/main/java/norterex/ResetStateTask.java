/*
 * Runs on the event thread when the graph is unavailable: unless the view is disposed, it clears
 * the content with null data and ends the busy state.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ResetStateTask implements EdtAction {
    final BranchTagBrowser owner;

    ResetStateTask(BranchTagBrowser owner) {
        this.owner = owner;
    }

    @Override
    public void runInEdt(@NotNull EdtContext context) {
        if (owner.view.isDisposed()) {
            return;
        }
        owner.view.onContentLoaded(owner.owner, null);
        owner.view.setBusy(false);
    }
}
