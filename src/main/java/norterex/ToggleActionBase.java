/*
 * A checkable action whose check mark mirrors a flag that subclasses read from item through
 * getValue. Performing it writes the negated flag through setValue and reads it again. It applies
 * only when the selectable is the same target instance given at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A checkable action that shows a flag of its target and flips it when chosen; it applies to the
 * given item.
 */
abstract class ToggleActionBase extends ActionBase {
    private final ToggleTarget item;
    private final ToggleItem target;

    protected ToggleActionBase(ToggleTarget item, ToggleItem target, ToggleOptions options) {
        super(options.getText());
        this.item = item;
        this.target = target;
        setCheckable(true);
        // The check state is read inside the constructor, so a subclass's getValue runs before
        // that subclass's own fields are assigned.
        setChecked(getValue(item));
    }

    protected abstract boolean getValue(ToggleTarget item);

    protected abstract void setValue(ToggleTarget item, boolean value);

    protected boolean isApplicable(@NotNull Selectable selectable) {
        return selectable == target;
    }

    protected void apply(@NotNull Object object) {
        setValue(item, !getValue(item));
        // The flag is read again rather than reusing the negated value, so the mark shows whatever
        // setValue actually stored.
        setChecked(getValue(item));
    }

    @Override
    protected boolean isApplicable() {
        return isApplicable(target);
    }

    @Override
    protected void perform() {
        apply(target);
    }

    @Override
    public void update() {
        super.update();
        // update refreshes the mark for changes made to the flag outside this action.
        setChecked(getValue(item));
    }
}
