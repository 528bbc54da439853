package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the selection given at construction: it is enabled when the selection suits it and
 * performs its work on that selection. Subclasses override the hook pair that fits them; each
 * hook by default passes on to the next, more specific one.
 */
public abstract class SelectionBase extends ActionBase {
    @NotNull
    protected final Selection selection;

    protected SelectionBase(@NotNull Selection selection) {
        this.selection = selection;
    }

    /** Reads the enabled state once the subclass has its fields. */
    protected final void init() {
        updateEnabled();
    }

    @Override
    protected boolean isApplicable() {
        return isAvailable();
    }

    protected boolean isAvailable() {
        return isVisibleFor(selection) && isApplicableTo(selection);
    }

    /** A hidden action is never enabled either. */
    protected boolean isVisibleFor(@NotNull Selection selection) {
        return true;
    }

    protected boolean isApplicableTo(@NotNull ActionSource source) {
        return isEnabledFor((SelectionContext) source);
    }

    protected boolean isEnabledFor(@NotNull SelectionContext context) {
        return isEnabledFor((Selection) context);
    }

    protected boolean isEnabledFor(@NotNull Selection selection) {
        return selection.hasSelection();
    }

    /** Whether a checkable action shows as checked for the selection. */
    protected boolean isSelectedFor(@NotNull Object target) {
        return isChecked();
    }

    @Override
    protected void perform() {
        execute(selection);
    }

    protected void execute(@NotNull Object value) {
        performFor(value);
    }

    protected void performFor(@NotNull Object target) {
        runOnSelection((Selection) target);
    }

    /** The work on the selection, for subclasses that override none of the hooks above. */
    protected void runOnSelection(@NotNull Selection selection) {
        runAction();
    }
}
