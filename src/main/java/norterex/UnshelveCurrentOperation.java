/*
 * Repository operation that aborts the unshelve in progress through the context's ShelveStore,
 * writing command output to the sink. AbortUnshelveAction and the No branch of
 * ContinueOrAbortUnshelveAction run it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class UnshelveCurrentOperation extends RepositoryOperation {
	//
	// Construction
	//

	public UnshelveCurrentOperation(@NotNull ContentKey contentKey) {
		super(contentKey);
	}

	//
	// RepositoryOperation
	//

	@Override
	protected void execute(@NotNull RepoRef ref, @NotNull RepoRef context, @NotNull OutputSink output, @NotNull CommandListener commandFactory, @NotNull Progress progress, @NotNull CancelCheck cancelCheck) throws OperationException {
		CommandOutputListener outputSink = output.getSink();

		// Abort current unshelve
		ShelveStore shelves = context.getShelveStore();
		shelves.abortUnshelve(outputSink);
	}

}
