/*
 * Event-thread step that asks the user how to open the log for a submodule and passes the choice
 * to OpenLogDialogListener, which reads this prompt's task, file and commit.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class OpenLogPrompt implements EdtAction {
    final File file;
    final Commit commit;
    final PrepareUpdateTask task;

    OpenLogPrompt(PrepareUpdateTask task, File file, Commit commit) {
        this.task = task;
        this.file = file;
        this.commit = commit;
    }

    @Override
    public void runInEdt(@NotNull EdtContext context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // The two boolean flags and the context go to ChoiceDialog unchanged; the listener
            // receives this prompt as its owner.
            ChoiceDialog.show("Open Log", "Do you want to show the history of submodule updates or the Log for the submodule repository?", "The history of submodule updates will show changes to the submodule link ('GITLINK') from the parent repository's perspective. The Log for the submodule repository will show all commits which have occurred in the submodule repository itself.", "History of Updates", "Submodule Log", true, false, context, new OpenLogDialogListener(this));
        }
    }
}
