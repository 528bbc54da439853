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
		for (Object menu : menus) {
			for (Object entry : ((Menu2)menu).getEntries()) {
				if (!(entry instanceof ActionId)) {
					continue;
				}
				MenuItem2 item = actions.getItem((ActionId)entry);
				ActionBase action = actions.get((ActionId)entry);
				if (item != null && item.getImage() != null && action != null) {
					Toolbar.createItem(toolBar, action);
				}
			}
		}
		toolBar.getParent().layout(true);
	}
}
