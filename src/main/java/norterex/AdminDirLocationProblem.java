/*
 * Problem text for a repository or submodule whose admin directory sits at a separate location; it
 * only renders a description and keeps the location and admin directory for that.
 */
package norterex;

import java.io.File;

import com.miratra.common.gui.RichTextBuilder;

class AdminDirLocationProblem extends RepositoryProblem {
    final RepoPath location;
    final File adminDir;
    final RepositoryProblemReporter owner;

    AdminDirLocationProblem(RepositoryProblemReporter problemReporter, RepoPath location, File adminDir) {
        super(problemReporter.owner, null);
        this.owner = problemReporter;
        this.location = location;
        this.adminDir = adminDir;
    }

    @Override
    public void describe(RichTextBuilder text) {
        if (text == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Opens with "For the repository " or "For the submodule at <path> ", so the next
            // clause starts in lower case.
            RepositoryModelManager.describeRepository(text, this.location, true);
            text.append("the .git-admin directory is located at ");
            // Spaces become non-breaking spaces so the rich text does not wrap the path in the
            // middle.
            text.append(this.adminDir.getAbsolutePath().replace(' ', '\u00a0'));
            text.append(".");
            text.newLines(2);
            text.append("If the repository is not located on the same drive as the admin area, this will cause troubles for Refreshing.");
        }
    }
}
