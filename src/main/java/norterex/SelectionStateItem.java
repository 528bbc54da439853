/*
 * A checkable menu item bound to one value of a branch state. Selecting it sets the state to that
 * value, and it listens to the state so its check mark follows the current value.
 */
package norterex;

import com.miratra.q.gui.ChangeListener;
import org.jetbrains.annotations.NotNull;

final class SelectionStateItem extends ActionBase implements ChangeListener {
    private final @NotNull BranchState branch;
    private final @NotNull BranchValue target;

    public SelectionStateItem(@NotNull BranchState branch, @NotNull BranchValue target) {
        this.branch = branch;
        this.target = target;

        setCheckable(true);
        setEnabled(true);

        // Sets the mark from the current value first, then registers so that later changes keep
        // the mark in step.
        updateChecked(branch.getValue());

        branch.addListener(this);
    }

    public void updateChecked(BranchValue currentMode) {
        // Compares by identity, so the item is checked only when the current value is the target
        // object itself.
        setChecked(currentMode == target);
    }

    @Override
    protected void doAction() {
        branch.select(target);
    }

    @Override
    public void notifyChanged(Object value) {
        updateChecked((BranchValue) value);
    }
}
