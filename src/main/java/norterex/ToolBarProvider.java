/*
 * Supplies the log view's current action set and toolbar to the toolbar base, reading both from
 * the view on every call.
 */
package norterex;

import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

class ToolBarProvider extends ToolBarBase {
    final LogView logView;

    ToolBarProvider(LogView logView) {
        this.logView = logView;
    }

    @NotNull
    @Override
    protected AbstractActionSet getActions() {
        AbstractActionSet actions = this.logView.layoutPanel.getActions();
        // A null action set from the layout panel becomes IllegalStateException instead of being
        // returned.
        if (actions == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return actions;
        }
    }

    @NotNull
    @Override
    protected ToolBar getToolBar() {
        ToolBar toolBar = this.logView.toolBar;
        // The same holds for a toolbar field that is still null when asked.
        if (toolBar == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return toolBar;
        }
    }
}
