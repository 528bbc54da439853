package norterex;

import org.eclipse.jgit.lib.Repository;

/**
 * A status walk over the part of a repository's working tree that a path filter covers.
 */
public final class WorkTreeWalk {
	private final Repository repository;
	private final PathFilter filter;

	public WorkTreeWalk(Repository repository, PathFilter filter) {
		this.repository = repository;
		this.filter = filter;
	}

	public Repository getRepository() {
		return repository;
	}

	/** Whether the walk covers the path, itself or (recursive) through a covered parent. */
	public boolean hasPath(RepoPath path, boolean recursive) {
		return filter.matches(path, recursive);
	}
}
