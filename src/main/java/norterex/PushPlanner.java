/*
 * Background step started by PushAction that gathers the branches behind the current selection and
 * hands them to a newly built PushExecutor. Primary items are collected first, then secondary
 * ones, and each kind requires exactly one branch entry. The executor's dependencies come from the
 * action's push context for that entry plus the action's owner, settings and helper.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import static norterex.Checks.check;

class PushPlanner extends BaseTask {

    final SelectionState state;
    final PushAction action;

    PushPlanner(
            PushAction pushAction,
            Set<BranchEntry> selected,
            CurrentEntryProvider outerEntry,
            ActionContext actionContext,
            PushContextHolder contextHolder,
            ActionBase action,
            SelectionState state
    ) {
        super(selected, outerEntry, actionContext, contextHolder, action);
        this.action = pushAction;
        this.state = state;
    }

    @Override
    protected boolean handle(@NotNull final Set<BranchEntry> branchEntries) {
        final List<Branch> branches = new ArrayList<>();
        if (state.hasItems()) {
            // Fails when items are present but the task was given zero or several branch entries.
            check(branchEntries.size() == 1);
            branches.addAll(BranchItem.collectBranches(state.getItems()));
        }
        if (state.hasSecondaryItems()) {
            check(branchEntries.size() == 1);
            branches.addAll(BranchItem.collectBranches(state.getSecondaryItems()));
        }

        // With nothing collected no executor is built and false is returned.
        if (branches.size() > 0) {
            PushPreferences remoteResolver = action.context.getRemoteResolver(branchEntries.iterator().next());
            Dialogs dialogs = action.context.getDialogs();
            RepositorySessionFactory factory = action.context.getOperationFactory();
            PushExecutor pushExecutor = new PushExecutor(
                    remoteResolver,
                    dialogs,
                    factory,
                    action.owner,
                    action.actionContext,
                    action.settings,
                    action.helper,
                    action.context.getServerContext()
            );
            pushExecutor.push(branchEntries.iterator().next(), branches);
            return true;
        }

        return false;
    }

}
