/*
 * Task behind the Gerrit push action. When executed, it fetches the required branch entry from the
 * configuration provider and delegates to the action's helper. The helper's boolean, which is
 * false when there is no review target, becomes the task's result.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class GerritPushTask extends BaseTask {

	final CurrentEntryProvider configuration;
	final Branch branch;
	final PushToGerritAction action;

	GerritPushTask(final PushToGerritAction action, final Set items, final CurrentEntryProvider entryProvider, final ActionContext context, final TaskHandler handler, final ActionBase base, final CurrentEntryProvider configuration, final Branch branch) {
		super(items, entryProvider, context, handler, base);

		this.action = action;
		this.configuration = configuration;
		this.branch = branch;
	}

	@Override
	protected boolean execute(@NotNull final Set items) {
		final BranchEntry branchEntry = configuration.requireBranchEntry();
		return action.checker.pushForGerritReview(branchEntry, branch);
	}
}
