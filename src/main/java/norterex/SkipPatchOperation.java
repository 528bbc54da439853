/*
 * Continues a halted rebase with --skip, which drops the patch it stopped at.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Skips the patch a halted rebase stopped at. */
final class SkipPatchOperation extends RebaseOperation {
	private final RepoNode node;

	SkipPatchOperation(RepoNode node, RebaseListener listener) {
		super(node, "--skip");
		this.node = node;
	}

	@Override
	public EdtAction execute(Object target, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		// The shared rebase stepping of ContinueRebaseOperation is reused; only the skip call
		// differs, and it receives the progress monitor.
		return ContinueRebaseOperation.step(target, node, request -> Rebaser.skipPatch(CommandOutputListener.DEFAULT, request, progress));
	}
}
