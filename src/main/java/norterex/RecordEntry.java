/*
 * An immutable pair of the RepoContext and RepoLocation that SessionRecorder stores for each
 * RepositoryKey; both are set in the constructor.
 */
package norterex;

final class RecordEntry {

	public RepoLocation getOptions() {
		return this.options;
	}

	final RepoLocation options;

	public RepoContext getContext() {
		return this.context;
	}

	final RepoContext context;

	RecordEntry(RepoContext context, RepoLocation options) {
		this.context = context;
		this.options = options;
	}
}
