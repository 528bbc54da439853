/*
 * Problem text for a repository or submodule whose admin directory points to a different work
 * tree; describe names that other work tree and advises cloning again from scratch.
 */
package norterex;

import java.io.File;

import com.miratra.common.gui.RichTextBuilder;

class WorkTreeMismatchProblem extends RepositoryProblem {
    final RepoPath location;
    final File otherWorkTree;
    final RepositoryProblemReporter owner;

    WorkTreeMismatchProblem(RepositoryProblemReporter problemReporter, RepoPath location, File otherWorkTree) {
        super(problemReporter.owner, null);
        this.owner = problemReporter;
        this.location = location;
        this.otherWorkTree = otherWorkTree;
    }

    @Override
    public void describe(RichTextBuilder text) {
        if (text == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            RepositoryModelManager.describeRepository(text, this.location, true);
            // The other work tree is appended through File.toString, so its spaces are kept as
            // they are, unlike the path in the opening phrase.
            text.append("the .git-admin directory points to a different work tree (" + this.otherWorkTree + ") what will most likely cause confusion and strange behavior.");
            text.newLines(2);
            text.append("You should re-clone the submodule from scratch.");
        }
    }
}
