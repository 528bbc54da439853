package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.KeyBindings;
import com.miratra.toolkit.gui.MenuBuilder;

/**
 * Adds action items, looked up by id, to a menu: to a group of the menu bar through fill, or to a
 * control's pop-up menu through install, rebuilt each time it shows so the items follow the
 * actions' state.
 */
public abstract class MenuContributor implements KeyBindings {
	private final ActionLookup lookup;

	protected MenuContributor(@NotNull ActionLookup lookup) {
		this.lookup = lookup;
	}

	protected abstract void buildMenu(@NotNull MenuBuilder builder);

	public void fill(@NotNull Menu menu) {
		buildMenu(new MenuBuilder(menu, id -> lookup.get((ActionId)id)));
	}

	@Override
	public void install(@NotNull Control control) {
		Menu menu = new Menu(control);
		menu.addListener(SWT.Show, e -> {
			for (MenuItem item : menu.getItems()) {
				item.dispose();
			}
			fill(menu);
		});
		control.setMenu(menu);
	}
}
