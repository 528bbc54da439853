/*
 * An action that takes the selected commit and the selection's branch, and asks the log model to
 * select that commit with that branch. Applicability and enablement both use the same check: the
 * selection must have a commit entry, and the model must report its commit as visible.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class FilteredSelectionAction extends FilteredSelectionBase {
    private final @NotNull LogModel store;

    public FilteredSelectionAction(@NotNull LogModel model, @NotNull Selection selection, @NotNull ActionContext listener) {
        super(selection, listener);

        // isAllowed dereferences store, so the model is assigned before initialize().
        this.store = model;

        initialize();
    }

    protected boolean isAllowed(@NotNull Selection selection) {
        CommitEntry entry = selection.getCommitEntry(false, false);
        if (entry == null) {
            return false;
        }

        if (!store.isVisible(entry.getCommit())) {
            return false;
        }

        return true;
    }

    protected boolean isEnabledFor(@NotNull Selection selection) {
        return isAllowed(selection);
    }

    protected void setFilter(@NotNull Selection selection) {
        BranchEntry branch = selection.getBranch(false);
        // Relies on isAllowed having passed; without a commit entry, Assertions.notNull fails.
        store.selectCommit(Assertions.notNull(selection.getCommitEntry(false, false)).getCommit(), branch);
    }

    @Override
    protected boolean isApplicableTo(@NotNull ActionSource source) {
        return isAllowed((Selection) source);
    }

    @Override
    protected boolean canExecute(@NotNull Object value) {
        return isEnabledFor((Selection) value);
    }

    @Override
    protected void execute(@NotNull Object value) {
        setFilter((Selection) value);
    }
}
