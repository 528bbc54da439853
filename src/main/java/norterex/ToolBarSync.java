package norterex;

import java.util.List;

import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/** Puts a tool item on the tool bar for each menu item that has tool bar info (an image). */
final class ToolBarSync {
	private final ToolBar toolBar;
	private final List menus;
	private final boolean replace;

	ToolBarSync(ToolBar toolBar, List menus, boolean replace) {
		this.toolBar = toolBar;
		this.menus = menus;
		this.replace = replace;
	}

	void fill(ActionRegistry actions) {
		if (replace) {
			for (ToolItem item : toolBar.getItems()) {
				item.dispose();
			}
		}
		// Filled as the main window's tool bar is, so the items hidden in Edit > Customize stay off it.
		Toolbar toolbar = new Toolbar();
		for (Object menu : menus) {
			for (Object entry : ((MenuDefinition)menu).getEntries()) {
				if (entry instanceof ActionId && actions.getItem((ActionId)entry) != null && actions.getItem((ActionId)entry).getImage() != null) {
					toolbar.add((ActionId)entry);
				}
			}
		}
		toolbar.fill(toolBar, actions);
		toolBar.getParent().layout(true);
	}
}
