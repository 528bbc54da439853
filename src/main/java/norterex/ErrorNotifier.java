/*
 * Carries a refresh failure to the event thread and shows it there through ErrorDialogs, keeping
 * the browser that produced it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ErrorNotifier implements EdtAction {
    final OperationException error;
    final BranchTagBrowser owner;

    ErrorNotifier(BranchTagBrowser owner, final OperationException error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void runInEdt(@NotNull EdtContext context) {
        ErrorDialogs.showErrorAsync(this.error, false, context);
    }
}
