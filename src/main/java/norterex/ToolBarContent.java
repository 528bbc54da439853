package norterex;

import org.eclipse.swt.widgets.ToolBar;

/**
 * A tool bar filled from a Toolbar's actions; the flags say whether items show text and whether it wraps.
 */
final class ToolBarContent {
	private final ToolBar toolBar;
	final boolean showText;
	final boolean wrap;

	ToolBarContent(ToolBar toolBar, boolean showText, boolean wrap) {
		this.toolBar = toolBar;
		this.showText = showText;
		this.wrap = wrap;
	}

	ToolBar getToolBar() {
		return toolBar;
	}
}
