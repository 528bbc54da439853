package norterex;

import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

/**
 * A toolbar together with the action set whose toolbar actions it shows.
 */
abstract class ToolBarBase {
    @NotNull
    protected abstract AbstractActionSet getActions();

    @NotNull
    protected abstract ToolBar getToolBar();

    /** Shows the action set's current toolbar actions on the toolbar again. */
    void update() {
        ToolBar bar = getToolBar();
        for (ToolItem item : bar.getItems()) {
            item.dispose();
        }
        for (ActionBase action : getActions().getToolbarActions().getActions()) {
            Toolbar.createItem(bar, action);
        }
    }
}
