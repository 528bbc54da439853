/*
 * A selection action that cherry-picks the selected items onto the selection's branch, and hands
 * the work to an ItemAdapter built for this action. It applies only when there is a selection that
 * yields at least one selected item. Running it passes the branch, the items and the TaskMonitor
 * to the handler.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class ListedSelectionAction extends SelectionAction {
    private final TaskMonitor filter;
    private final @NotNull CherryPickHandler treeView;

    public ListedSelectionAction(@NotNull Selection selection,
                                 TaskMonitor filter,
                                 @NotNull ActionContext listener,
                                 @NotNull Settings preferences,
                                 @NotNull CommitCache cache,
                                 @NotNull ActionServices adapter) {
        super(selection);

        this.filter = filter;
        // The handler is created before init() and gets this action as its owner.
        this.treeView = new ItemAdapter(this, preferences, cache, adapter, listener);

        init();
    }

    protected boolean isApplicable(@NotNull Selection selection) {
        return selection.hasSelection() && !selection.getSelectedItems(false, false).isEmpty();
    }

    protected void executeOn(@NotNull Selection selection) {
        // Passes true to getBranch here, while the applicability check reads items with false
        // flags.
        BranchEntry branch = selection.getBranch(true);
        List selectedItems = selection.getSelectedItems(false, false);
        treeView.cherryPick(branch, selectedItems, filter);
    }

    @Override
    protected boolean isApplicableTo(@NotNull ActionSource source) {
        return isApplicable((Selection) source);
    }

    @Override
    protected void execute(@NotNull Object value) {
        executeOn((Selection) value);
    }
}
