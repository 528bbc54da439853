package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks out branches of a window's repository with the chosen options: whether local changes are
 * stashed first and whether the check-out is forced.
 */
public final class CheckOutAction {
	final ActionContext context;
	final LogViewHost repository;
	final boolean stashChanges;
	final boolean forceCheckOut;

	public CheckOutAction(@NotNull ActionContext context, @NotNull LogViewHost repository, boolean stashChanges, boolean forceCheckOut) {
		this.context = context;
		this.repository = repository;
		this.stashChanges = stashChanges;
		this.forceCheckOut = forceCheckOut;
	}

	@NotNull
	EdtContext getParentComponent() {
		return context.getParentComponent();
	}

	/**
	 * Checks out target in the background; with a source the local target is first moved
	 * (fast-forwarded) to it.
	 */
	static void runCheckOut(@NotNull CheckOutAction action, @NotNull Branch target, @Nullable Branch source, @NotNull ContentKey key) {
		action.context.getCommandRunner().execute(new CheckOutTask(action, key, source, target), new TaskTitle("Check Out"));
	}

	/**
	 * Checks out the local branch; when it tracks remoteBranch, first asks if the two diverged or
	 * offers a fast-forward if the branch is only behind.
	 */
	void checkOut(@NotNull final Branch branch, @Nullable Branch remoteBranch) {
		final ContentKey key = repository.getContentKey();
		if (remoteBranch == null) {
			runCheckOut(this, branch, null, key);
			return;
		}
		final CheckOutRequest request = new CheckOutRequest(this, remoteBranch, key);
		context.getCommandRunner().execute(new ContentTaskBase(key) {
			@Override
			protected EdtAction createTask(@NotNull ExecContext context, @NotNull GraphRequest snapshot, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress taskProgress, @NotNull CancelCheck stopController) throws OperationException {
				return request.createHandler(snapshot.getRepository().getJGitRepository(), branch);
			}
		}, new TaskTitle("Check Out"));
	}
}
