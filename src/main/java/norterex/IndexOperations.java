package norterex;

import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;

/**
 * Index changes of a repository with a HEAD commit.
 */
final class IndexOperations {
	private final Repository repository;

	IndexOperations(Repository repository) {
		this.repository = repository;
	}

	/** Resets the index entries of the paths to HEAD, leaving the working tree alone; without a HEAD commit they leave the index. */
	@SneakyThrows
	public void unstage(List<RepoPath> paths, CommandOutputListener listener, Progress progress) {
		if (repository.resolve(Constants.HEAD) == null) {
			new WorkTreeOperations(repository).unstage(paths, true, true, listener, progress);
			return;
		}
		ResetCommand reset = Git.wrap(repository).reset().setRef("HEAD");
		for (RepoPath path : paths) {
			reset.addPath(path.getPath());
		}
		listener.logMessage("reset HEAD -- " + paths);
		progress.setMessage("Unstaging");
		reset.call();
	}
}
