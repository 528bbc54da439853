/*
 * Runs through runInEdt to pass two files and a location to the controller: first to its git page
 * via applyPaths, then through apply. It then chooses which page the controller shows. A null
 * context throws IllegalArgumentException before anything is applied.
 */
package norterex;

import java.io.File;

class EdtCompletion implements EdtAction {

    final File file;
    final boolean flag;
    final File targetFile;
    final RepoLocation callback;
    final boolean useSecondary;
    final ActionController owner;

    EdtCompletion(ActionController actioncontroller, File file, boolean flag, File last, RepoLocation callback, boolean useSecondaryRefIfFound) {
        owner = actioncontroller;
        this.file = file;
        this.flag = flag;
        targetFile = last;
        this.callback = callback;
        useSecondary = useSecondaryRefIfFound;
    }

    @Override
    public void runInEdt(EdtContext edtcontext) {
        if(edtcontext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
                "0"
            }));
        } else {
            owner.gitPage.applyPaths(file, flag, targetFile);
            owner.apply(file, targetFile, callback);
            // Shows the git page when useSecondary is set or both files are null, and otherwise
            // the controller's first page.
            if(useSecondary || file == null && targetFile == null) {
                owner.showPage(owner.gitPage);
            } else {
                owner.showPage(owner.pages.get(0));
            }
        }
    }
}
