package norterex;

/** Aborts a halted rebase, restoring the original branch. */
final class AbortRebaseOperation extends RebaseOperation {
	AbortRebaseOperation(RepoNode node, RebaseListener listener) {
		super(node, "--abort");
	}
}
