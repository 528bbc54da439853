/*
 * Toggle action whose value is the ToggleTarget's on flag: getValue reads isOn and setValue writes
 * setOn. isApplicable and apply cast their argument to ToggleItem before calling the base class,
 * so any other type raises ClassCastException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ToggleAction2
extends ToggleActionBase {
    ToggleAction2(ToggleTarget item, ToggleItem target, ToggleOptions options) {
        super(item, target, options);
    }

    @Override
    protected boolean getValue(ToggleTarget item) {
        return item.isOn();
    }

    @Override
    protected void setValue(ToggleTarget item, boolean value) {
        item.setOn(value);
    }

    @Override
    protected boolean isApplicable(@NotNull Selectable selectable) {
        return super.isApplicable((ToggleItem)selectable);
    }

    @Override
    protected void apply(@NotNull Object object) {
        super.apply((ToggleItem)object);
    }
}
