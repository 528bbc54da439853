package norterex;

import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

/**
 * A toolbar together with the action set whose toolbar actions it shows.
 */
abstract class ToolBarBase {
    @NotNull
    protected abstract AbstractActionSet getActions();

    @NotNull
    protected abstract ToolBar getToolBar();
}
