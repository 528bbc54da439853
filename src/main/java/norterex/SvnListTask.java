/*
 * Opens the local repository in the given directory, reads its local branches and reports them to
 * the listener through onDirectoryScanned. The repository is closed on both paths: before throwing
 * for an invalid repository, and in a finally after reading branches.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SvnListTask extends BaseCommand {
    private final GitExecutor source;
    private final File directory;
    private final SvnCloneListener listener;

    public SvnListTask(SvnCloneListener listener, ErrorHandlerAdapter errorHandler, GitExecutor source, File directory) {
        super(errorHandler);
        this.source = source;
        this.directory = directory;
        this.listener = listener;
    }

    @Override
    protected EdtAction runCommand(@NotNull Progress p, @NotNull CancelCheck cancel, @NotNull EdtContext ec) throws OperationException {
        //noinspection ConstantConditions
        if (p == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (cancel == null) {
            throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions
        if (ec == null) {
            throw new IllegalArgumentException("Argument " + "2" + " for @NotNull parameter must not be null");
        }
        // The cast requires REPOSITORIES to return a JGitRepository for this directory; any other
        // type throws ClassCastException.
        JGitRepository Repository = (JGitRepository) LocalChangeActions.REPOSITORIES.open(this.directory);
        if (!Repository.isValid()) {
            String message = "Repository '" + Repository.getDirectory() + "' is not valid.";
            Repository.close();
            throw new OperationException(message);
        }

        List<ResolvedRef> branches;
        try {
            branches = Branches.getLocalBranches(Repository);
        } finally {
            Repository.close();
        }

        // The listener is called only after the repository is closed, and runCommand returns null,
        // so no EdtAction follows.
        this.listener.onDirectoryScanned(this.directory, branches);
        return null;
    }
}
