/*
 * Combines the branch-selection action with the commit visibility filter. The constructor
 * registers this object with the BranchSelectionModel as its visibility filter, and every filter
 * query then defers to the BranchFilterModel, but only while that model is active. When it is
 * inactive, accepts and isCommitShown give false, getShownState gives null and apply leaves the
 * collector untouched. Running the action opens a BranchSelectionDialog bound to this filter, and
 * getBranches exposes the selection model.
 */
package norterex;

public abstract class BranchSelectionFilter extends FilterAction implements CommitVisibilityFilter {
    private final BranchFilterModel filter;
    private final BranchSelectionModel branches;

    protected BranchSelectionFilter(BranchFilterModel filterModel, BranchSelectionModel selectionModel, EdtContext edtContext) {
        super(268437616, "Select shown branches", "Select the branches for which to show commits in the graph.", null, edtContext);
        if (filterModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (selectionModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (edtContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        this.filter = filterModel;
        this.branches = selectionModel;
        // From here on the selection model consults this object's filter methods; both fields are
        // assigned just above, so the queries can reach the filter model.
        selectionModel.setVisibilityFilter(this);
        setShortName("Select Branches");
    }

    @Override
    public boolean accepts(RefItem ref) {
        if (ref == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return this.filter.isActive() && this.filter.matchesRef(ref);
    }

    @Override
    public Boolean getShownState(CommitRow row) {
        if (row == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Null is a third answer beside true and false, and it is given for every row while the
        // filter is inactive.
        if (!this.filter.isActive()) {
            return null;
        }
        return this.filter.getCommitState(row);
    }

    @Override
    public boolean isCommitShown(CommitRow row) {
        if (row == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return this.filter.isActive() && this.filter.showsCommit(row);
    }

    @Override
    public final void apply(RefCollector collector) {
        if (collector == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (!this.filter.isActive()) {
            return;
        }
        // The collector is changed only by the filter model and only while it is active.
        this.filter.applyTo(collector);
    }

    @Override
    protected final void applyResult(DialogRunner runner) {
        if (runner == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Shows a BranchSelectionDialog bound to this filter with the branch icon, and passes the
        // boolean that runner.show returns on to onChanged.
        onChanged(runner.show(new BranchSelectionDialog(this, Images.getBranchIcon(), -1), ButtonType.CANCEL));
    }

    @Override
    protected final void onChanged(boolean z) {
    }

    public final BranchSelectionModel getBranches() {
        return this.branches;
    }
}
