package norterex;

import java.io.File;

/**
 * A directory of a repository that is watched for changes: its root on disk and its path inside the repository.
 */
public final class TrackedPath {
	private final Repository repository;
	private final File root;
	private final RepoPath path;

	public TrackedPath(Repository repository, File root, RepoPath path) {
		this.repository = repository;
		this.root = root;
		this.path = path;
	}

	public Repository getRepository() {
		return repository;
	}

	public File getRoot() {
		return root;
	}

	/** The repository path of a path relative to this root. */
	public RepoPath resolve(RepoPath relative) {
		return RepoPath.join(path, relative);
	}
}
