/*
 * Confirmation callback that, when accepted, ends the dialog's selection with directory marked as
 * created and the open flag false.
 */
package norterex;

import java.io.File;

class OpenExistingAction extends AbstractCallback {
    final File directory;
    final AddRepositoryDialog owner;

    OpenExistingAction(AddRepositoryDialog addRepositoryDialog, File directory) {
        this.owner = addRepositoryDialog;
        this.directory = directory;
    }

    @Override
    protected void run() {
        this.owner.openRepository(this.directory, true, false);
    }
}
