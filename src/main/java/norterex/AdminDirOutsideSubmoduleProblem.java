/*
 * Problem text for a submodule whose admin directory lies outside the submodule's own path;
 * describe names both locations and advises cloning the submodule again from scratch.
 */
package norterex;

import java.io.File;

import com.miratra.common.gui.RichTextBuilder;

class AdminDirOutsideSubmoduleProblem extends RepositoryProblem {
    final RepoPath location;
    final File submodulePath;
    final File adminPath;
    final RepositoryProblemReporter owner;

    /**
     * The reporter passes the expected parent as submodulePath and the actual admin directory as
     * adminPath.
     */
    AdminDirOutsideSubmoduleProblem(RepositoryProblemReporter owner, RepoPath location, File submodulePath, File adminPath) {
        super(owner.owner, null);
        this.owner = owner;
        this.location = location;
        this.submodulePath = submodulePath;
        this.adminPath = adminPath;
    }

    @Override
    public void describe(RichTextBuilder text) {
        if (text == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            RepositoryModelManager.describeRepository(text, this.location, true);
            // Both paths are appended through File.toString with their spaces kept as they are,
            // and a single line break follows, not two.
            text.append("the .git-admin directory is not located below " + this.submodulePath + ", but at " + this.adminPath + " instead.");
            text.newLines(1);
            text.append("This indicates an error-prone configuration and will most likely result in confusion and strange behavior. You should re-clone the submodule from scratch.");
        }
    }
}
