package norterex;

/**
 * Base of the git commands that work on one repository.
 */
public abstract class GitCommandBase {
	private final JGitRepository repo;

	protected GitCommandBase(JGitRepository repo) {
		this.repo = repo;
	}

	public final JGitRepository getRepo() {
		return repo;
	}

	protected final JGitRepository repository() {
		return repo;
	}
}
