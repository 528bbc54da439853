package norterex;

import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/** A tool bar to fill with actions; with replace, its old items are removed first. */
public final class ToolbarMenu {
	private final ToolBar toolBar;
	private final boolean replace;
	private final boolean showText;

	public ToolbarMenu(ToolBar toolBar, boolean replace, boolean showText) {
		this.toolBar = toolBar;
		this.replace = replace;
		this.showText = showText;
	}

	public ToolBar getToolBar() {
		if (replace) {
			for (ToolItem item : toolBar.getItems()) {
				item.dispose();
			}
		}
		return toolBar;
	}
}
