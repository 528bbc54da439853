/*
 * Confirmation callback that, when accepted, ends the dialog's selection with directory marked as
 * created and the open flag true.
 */
package norterex;

import java.io.File;

class InitGitAction extends AbstractCallback {
    final File directory;
    final AddRepositoryDialog owner;

    InitGitAction(AddRepositoryDialog addRepositoryDialog, File directory) {
        this.owner = addRepositoryDialog;
        this.directory = directory;
    }

    @Override
    protected void run() {
        this.owner.openRepository(this.directory, true, true);
    }
}
