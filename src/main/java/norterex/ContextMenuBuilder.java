/*
 * Fills a branch view's context menu in two stages: an optional provider first adds actions for
 * the branches behind the selected rows, then the fixed extra actions are appended, set off by a
 * separator when needed. The provider is disposed each time the menu is hidden.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.miratra.q.gui.ActionMenu;
import com.miratra.q.gui.MenuHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

class ContextMenuBuilder implements MenuHandler {

	final BranchView owner;

	final SelectionMenuProvider provider;

	final ActionLookup model;

	final List extraItems;

	ContextMenuBuilder ( BranchView owner, SelectionMenuProvider provider, ActionLookup model, List extraItems ) {
		this.owner = owner;
		this.provider = provider;
		this.model = model;
		this.extraItems = extraItems;
	}

	@Override
	public void fillMenu ( @NotNull Menu menu, Point where ) {
		if ( provider != null ) {
			final List selected = new ArrayList();
			// Rows are mapped to their branches, so the provider receives Branch objects rather
			// than table rows.
			for ( final BranchRow row : (List<BranchRow>) owner.table.getSelectedItems() ) {
				selected.add( row.getBranch() );
			}
			final ActionMenu action = new ActionMenu( menu, model );
			provider.fill( selected, action );
			// Finishes the action menu's result only if the provider left it unfinished, so finish
			// is never called on a result that is already done.
			if ( !action.getResult().isDone() ) {
				action.getResult().finish();
			}
		}

		final int itemCount = menu.getItemCount();
		// separate the extra items from existing entries
		boolean needsSeparator = itemCount > 0 && menu.getItem( itemCount - 1 ).getStyle() != SWT.SEPARATOR;
		// Example: a menu of three entries ending in a normal item, plus two extras, gets one
		// separator and then both extras; an empty menu or one ending in a separator gets no
		// separator, and an empty extra list adds nothing.
		for ( final ActionBase action2 : (List<ActionBase>) extraItems ) {
			if ( needsSeparator ) {
				needsSeparator = false;
				new MenuItem( menu, SWT.SEPARATOR );
			}
			MenuHelper.add( action2, menu );
		}
	}

	@Override
	public void menuHidden ( @NotNull Menu menu ) {
		if ( provider != null ) {
			provider.dispose();
		}
	}
}
