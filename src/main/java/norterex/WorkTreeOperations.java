package norterex;

import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.RmCommand;
import org.eclipse.jgit.lib.Repository;

/**
 * Index changes of a repository without a HEAD commit, where unstaging removes paths from the index.
 */
final class WorkTreeOperations {
	private final Repository repository;

	WorkTreeOperations(Repository repository) {
		this.repository = repository;
	}

	/** Removes the paths (directories with their files) from the index; cached keeps the files. */
	@SneakyThrows
	public void unstage(List<RepoPath> paths, boolean cached, boolean recursive, CommandOutputListener listener, Progress progress) {
		RmCommand rm = Git.wrap(repository).rm().setCached(cached);
		for (RepoPath path : paths) {
			rm.addFilepattern(path.getPath());
		}
		listener.logMessage("rm " + (cached ? "--cached " : "") + "-- " + paths);
		progress.setMessage("Unstaging");
		rm.call();
	}
}
