/*
 * User action that decides whether a push can be offered for the current selection and, when run,
 * starts a PushPlanner over the selected branch entries. The constructor builds the PushHelper
 * from its own arguments before calling start(). PushPlanner later reads this action's context,
 * owner, settings, helper and actionContext to build a PushExecutor.
 */
package norterex;

import com.miratra.common.gui.AppWindow;
import com.miratra.common.gui.ParentWindow;
import org.jetbrains.annotations.NotNull;

public final class PushAction extends BaseAction<CurrentEntryProvider> {

    final PushContext context;
    final GitSettings settings;
    final ParentWindow owner;
    final PushHelper helper;

    public PushAction(
            @NotNull final CurrentEntryProvider entryProvider,
            @NotNull final PushContext context,
            @NotNull final ActionContext actionContext,
            @NotNull final HostInfo hostInfo,
            @NotNull final GitSettings settings,
            @NotNull final AppWindow owner
    ) {
        super(entryProvider, actionContext);
        this.context = context;
        this.settings = settings;
        this.owner = owner;
        this.helper = new PushHelper(actionContext, hostInfo, settings, owner);

        start();
    }

    @Override
    protected boolean canPush(@NotNull final CurrentEntryProvider entry) {
        final SelectionState state = entry.getSelectionState();
        // Secondary items alone are enough. Primary items count only when nothing is marked and a
        // current ref exists, so two items, none marked, with a null ref give false.
        if (state.hasSecondaryItems())
            return true;

        if (state.hasItems() && !state.hasMarked()) {
            return entry.getRef() != null;
        }

        return false;
    }

    @Override
    protected boolean isPushable(@NotNull final CurrentEntryProvider entry) {
        final SelectionState state = entry.getSelectionState();
        // Looser than canPush: any primary or secondary item qualifies, whether or not items are
        // marked or a ref exists.
        return state.hasItems() || state.hasSecondaryItems();
    }

    @Override
    protected void doPush(@NotNull final CurrentEntryProvider entry) {
        final SelectionState state = entry.getSelectionState();

        new PushPlanner(this, entry.getSelectedBranches(), entry, actionContext, context, this, state).start();
    }

}
