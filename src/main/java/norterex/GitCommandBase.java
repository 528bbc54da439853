package norterex;

/**
 * Base of the git commands that work on one repository.
 */
public abstract class GitCommandBase {
	private final Repository2 repo;

	protected GitCommandBase(Repository2 repo) {
		this.repo = repo;
	}

	public final Repository2 getRepo() {
		return repo;
	}

	protected final Repository2 repository() {
		return repo;
	}
}
