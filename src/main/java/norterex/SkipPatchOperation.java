package norterex;

/** Skips the patch a halted rebase stopped at. */
final class SkipPatchOperation extends RebaseOperation {
	SkipPatchOperation(RepoNode node, RebaseListener listener) {
		super(node, "--skip");
	}
}
