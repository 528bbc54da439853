package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates sessions on repositories. Every session created must be closed.
 */
public interface RepositorySessionFactory {

	@NotNull
	GraphRequest createOperation(@NotNull ContentKey key);

	@NotNull
	default GraphRequest open(@NotNull ContentKey key) {
		return createOperation(key);
	}

	/**
	 * A session on the repository of a repository tree entry.
	 */
	@NotNull
	default GraphRequest open(@NotNull BranchEntry entry) {
		return createOperation(entry::getFile);
	}

	@NotNull
	default GraphRequest create(@NotNull BranchEntry entry) {
		return open(entry);
	}

	@NotNull
	default GraphRequest create(@NotNull ContentKey key) {
		return createOperation(key);
	}

	@NotNull
	default GraphRequest createRequest(@NotNull ContentKey key) {
		return createOperation(key);
	}

	@NotNull
	default GraphRequest createSession(@NotNull ContentKey key) {
		return createOperation(key);
	}

	@NotNull
	default GraphRequest request(@NotNull ContentKey key) {
		return createOperation(key);
	}
}
