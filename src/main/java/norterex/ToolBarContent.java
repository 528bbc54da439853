package norterex;

import org.eclipse.swt.widgets.ToolBar;

/**
 * A tool bar filled from a Toolbar's actions.
 */
final class ToolBarContent {
	private final ToolBar toolBar;

	ToolBarContent(ToolBar toolBar, boolean showText, boolean wrap) {
		this.toolBar = toolBar;
	}

	ToolBar getToolBar() {
		return toolBar;
	}
}
