package norterex;

import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.lib.Repository;

/**
 * Index changes of a repository with a HEAD commit.
 */
final class IndexOperations {
	private final Repository repository;

	IndexOperations(Repository repository) {
		this.repository = repository;
	}

	/** Resets the index entries of the paths to HEAD, leaving the working tree alone. */
	@SneakyThrows
	public void unstage(List<RepoPath> paths, Listener2 listener, Progress progress) {
		ResetCommand reset = Git.wrap(repository).reset().setRef("HEAD");
		for (RepoPath path : paths) {
			reset.addPath(path.getPath());
		}
		listener.logMessage("reset HEAD -- " + paths);
		progress.setMessage("Unstaging");
		reset.call();
	}
}
