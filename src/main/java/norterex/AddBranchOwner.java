package norterex;

import org.jetbrains.annotations.NotNull;

/** Adding a branch at startPoint of repository, as the Add Branch dialog was opened for. */
class AddBranchOwner {
	final CommandRunner executor;
	final ContentKey repository;
	final CommitRef startPoint;
	final boolean checkout;
	final RepositoryConfig branchSettings;
	final ActionContext context;

	AddBranchOwner(@NotNull ActionContext context, @NotNull ContentKey repository, @NotNull CommitRef startPoint, boolean checkout, @NotNull RepositoryConfig branchSettings) {
		this.context = context;
		this.executor = context.getCommandRunner();
		this.repository = repository;
		this.startPoint = startPoint;
		this.checkout = checkout;
		this.branchSettings = branchSettings;
	}
}
