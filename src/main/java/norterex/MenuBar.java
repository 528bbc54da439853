package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.q.gui.Accelerator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The menus of a window's menu bar, left to right. fill builds them as SWT menus whose items show
 * the registered items' labels and accelerators and run the registered actions; each menu reads
 * its actions' enabled and checked state again whenever it is shown.
 */
public final class MenuBar {
	private List<Menu2> menus = new ArrayList<>();

	public void addMenu(@NotNull Menu2 menu) {
		menus.add(menu);
	}

	/** Ends the building: the bar holds the menus added so far, and no more can be added. */
	public void finish() {
		menus = Collections.unmodifiableList(menus);
	}

	public @NotNull List<Menu2> getItems() {
		return Collections.unmodifiableList(menus);
	}

	/** Adds a cascade item with its drop-down menu to the bar for each menu. */
	public void fill(@NotNull Menu bar, @NotNull ActionRegistry actions) {
		for (Menu2 menu : menus) {
			addCascade(bar, menu, actions, null);
		}
	}

	/** Sets the menu bar of the context's shell: the lookup's actions, each named group filled by its contributor. */
	public void fill(@NotNull ActionLookup actions, @NotNull MenuContributions contributions, @NotNull EdtContext context) {
		Shell shell = context.getShell();
		Menu bar = new Menu(shell, SWT.BAR);
		for (Menu2 menu : menus) {
			addCascade(bar, menu, actions, contributions);
		}
		shell.setMenuBar(bar);
	}

	private static void addCascade(Menu parent, Menu2 menu, ActionLookup actions, MenuContributions contributions) {
		MenuItem cascade = new MenuItem(parent, SWT.CASCADE);
		cascade.setText(menu.getName());
		Menu dropDown = new Menu(parent.getShell(), SWT.DROP_DOWN);
		cascade.setMenu(dropDown);
		for (Object entry : menu.getEntries()) {
			if (entry == null) {
				new MenuItem(dropDown, SWT.SEPARATOR);
			} else if (entry instanceof Menu2) {
				addCascade(dropDown, (Menu2) entry, actions, contributions);
			} else if (entry instanceof String && contributions != null && contributions.get((String) entry) != null) {
				contributions.get((String) entry).fill(dropDown);
			} else if (entry instanceof ActionId) {
				addItem(dropDown, (ActionId) entry, actions);
			}
		}
	}

	private static void addItem(Menu menu, ActionId id, ActionLookup actions) {
		ActionBase action = actions.get(id);
		MenuItem2 registered = actions instanceof ActionRegistry ? ((ActionRegistry) actions).getItem(id) : null;
		MenuItem item = new MenuItem(menu, action != null && action.isCheckable() ? SWT.CHECK : SWT.PUSH);
		item.setText(registered != null ? registered.getLabel() : action != null ? action.getText() : id.getId());
		Accelerator accelerator = registered != null && registered.getAccelerator() != null ? registered.getAccelerator()
				: action != null ? action.getAccelerator() : null;
		if (accelerator != null) {
			accelerator.applyTo(item);
		}
		item.addListener(SWT.Selection, e -> {
			ActionBase current = actions.get(id);
			if (current != null && current.isActionEnabled()) {
				current.invoke();
			}
		});
		menu.addListener(SWT.Show, e -> {
			ActionBase current = actions.get(id);
			item.setEnabled(current != null && current.isActionEnabled());
			if ((item.getStyle() & SWT.CHECK) != 0) {
				item.setSelection(current != null && current.isChecked());
			}
		});
	}
}
