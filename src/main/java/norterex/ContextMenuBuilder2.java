package norterex;

import com.miratra.q.gui.MenuHandler;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;

/** Fills the commit table's context menu with the Log window's commit menu entries. */
final class ContextMenuBuilder2 implements MenuHandler {
	private static final ActionId[] ITEMS = {LogActionIds.SHOW_CHANGES, LogActionIds.SAVE_AS, null, LogActionIds.CHECK_OUT,
		LogActionIds.ADD_BRANCH, LogActionIds.ADD_TAG, LogActionIds.MERGE, LogActionIds.CHERRY_PICK, LogActionIds.REVERT,
		LogActionIds.RESET, null, LogActionIds.COPY_ID, LogActionIds.COPY_MESSAGE, LogActionIds.COPY_NAME};
	final Selection selection;
	final ListenerGroup handlers;
	final ActionLookup actions;
	final LogView view;
	final RepositoryContext repositoryContext;
	final LogGraphModel graphModel;

	ContextMenuBuilder2(Selection selection, ListenerGroup handlers, ActionLookup actions, LogView view, RepositoryContext repositoryContext, LogGraphModel graphModel) {
		this.selection = selection;
		this.handlers = handlers;
		this.actions = actions;
		this.view = view;
		this.repositoryContext = repositoryContext;
		this.graphModel = graphModel;
	}

	@Override
	public void fillMenu(Menu menu, Point location) {
		boolean separator = false;
		for (ActionId id : ITEMS) {
			ActionBase action = id != null ? actions.get(id) : null;
			if (id == null) {
				separator = menu.getItemCount() > 0;
			} else if (action != null) {
				if (separator) {
					new org.eclipse.swt.widgets.MenuItem(menu, org.eclipse.swt.SWT.SEPARATOR);
					separator = false;
				}
				MenuHelper.add(action, menu);
			}
		}
	}

	@Override
	public void menuHidden(Menu menu) {
		for (org.eclipse.swt.widgets.MenuItem item : menu.getItems()) {
			item.dispose();
		}
	}
}
