/*
 * Logs the reference and tells the context repository's shelve store to continue the unshelve that
 * stopped, writing its output to the sink.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Continues the unshelve that stopped on conflicts, once they are resolved. */
final class ContinueUnshelveOperation extends RepositoryOperation {
	public ContinueUnshelveOperation(@NotNull ContentKey contentKey) {
		super(contentKey);
	}

	@Override
	protected void execute(@NotNull RepoRef ref, @NotNull RepoRef context, @NotNull OutputSink output, @NotNull CommandListener commandFactory, @NotNull Progress progress, @NotNull CancelCheck cancelCheck) throws OperationException {
		log.info("Continue unshelve " + ref);
		context.getShelveStore().continueUnshelve(output.getSink());
	}
}
