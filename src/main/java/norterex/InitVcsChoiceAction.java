/*
 * Callback for the two-way VCS choice. Both answers mark directory as created; run sets the open
 * flag true and cancel sets it false.
 */
package norterex;

import java.io.File;

class InitVcsChoiceAction extends ChoiceCallback {
    final File directory;
    final AddRepositoryDialog owner;

    InitVcsChoiceAction(AddRepositoryDialog addRepositoryDialog, File directory) {
        this.owner = addRepositoryDialog;
        this.directory = directory;
    }

    @Override
    protected void run() {
        this.owner.openRepository(this.directory, true, true);
    }

    @Override
    protected void cancel() {
        this.owner.openRepository(this.directory, true, false);
    }
}
