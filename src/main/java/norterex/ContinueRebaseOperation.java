package norterex;

import org.jetbrains.annotations.NotNull;

/** Continues a halted rebase after the conflicts are resolved. */
final class ContinueRebaseOperation extends RebaseOperation {
	private final RepoNode node;

	ContinueRebaseOperation(RepoNode node, RebaseListener listener) {
		super(node, "--continue");
		this.node = node;
	}

	/** Rebaser goes on with its own rebase and hands any other to git. */
	@Override
	public EdtAction execute(Object target, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		return step(target, node, request -> Rebaser.continueRebase(CommandOutputListener.DEFAULT, request, progress));
	}

	interface Step {
		void run(GraphRequest request) throws OperationException;
	}

	/** Runs the rebase step on the node's repository, then refreshes it. */
	static EdtAction step(Object target, RepoNode node, Step step) throws OperationException {
		GraphRequest request = ((RepositorySessionFactory) target).open(node);
		try {
			step.run(request);
		} finally {
			request.close();
			RepositoryRefresh.schedule(node.getDirectory(), RefreshScope.DEFAULT);
			RepositoryRefresh.flush();
		}
		return null;
	}
}
