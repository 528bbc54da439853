/*
 * Aborts a halted rebase: the base operation gets the "--abort" argument, and execute hands the
 * shared rebase step a request that Rebaser.abortRebase runs with the default output listener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Aborts a halted rebase, restoring the original branch. */
final class AbortRebaseOperation extends RebaseOperation {
	private final RepoNode node;

	AbortRebaseOperation(RepoNode node, RebaseListener listener) {
		super(node, "--abort");
		this.node = node;
	}

	@Override
	public EdtAction execute(Object target, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		// ContinueRebaseOperation's step helper runs the request; this lambda picks abortRebase as
		// the call made.
		return ContinueRebaseOperation.step(target, node, request -> Rebaser.abortRebase(CommandOutputListener.DEFAULT, request));
	}
}
