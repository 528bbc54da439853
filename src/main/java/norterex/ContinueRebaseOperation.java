package norterex;

/** Continues a halted rebase after the conflicts are resolved. */
final class ContinueRebaseOperation extends RebaseOperation {
	ContinueRebaseOperation(RepoNode node, RebaseListener listener) {
		super(node, "--continue");
	}
}
