package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

import com.miratra.toolkit.gui.MenuBuilder;

/**
 * A context menu of action ids, with an entry for each external tool that createMenuItem accepts.
 */
public abstract class ToolContextMenu {
	private final ActionLookup actionLookup;
	private final MenuHost host;
	private final List<MenuAction> created = new ArrayList<>();

	protected ToolContextMenu(@NotNull ActionLookup actionLookup, @NotNull MenuHost host) {
		this.actionLookup = actionLookup;
		this.host = host;
	}

	protected abstract void buildContextMenu(MenuBuilder builder, Point point);

	protected abstract MenuAction createMenuItem(ToolDefinition tool);

	/** Refills menu for a click at point. */
	public void fill(@NotNull Menu menu, Point point) {
		for (MenuItem item : menu.getItems()) {
			item.dispose();
		}
		created.clear();
		buildContextMenu(new MenuBuilder(menu, id -> actionLookup.get((ActionId) id)), point);
	}

	protected final void addToolActions(MenuBuilder builder) {
		for (ToolDefinition tool : host.getTools()) {
			MenuAction action = createMenuItem(tool);
			if (action != null) {
				builder.getCurrentMenu().addAction(action);
				registerAction(action);
			}
		}
	}

	/** Keeps actions created for this filling, so their state can be updated while shown. */
	protected final void registerAction(MenuAction action) {
		created.add(action);
		action.update();
	}
}
