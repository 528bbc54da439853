package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.miratra.q.gui.Accelerator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The menus of a window's menu bar, left to right. fill builds them as SWT menus whose items show
 * the registered items' labels and accelerators and run the registered actions; each menu reads
 * its actions' enabled and checked state again whenever it is shown.
 */
public final class MenuBar {
	private List<MenuDefinition> menus = new ArrayList<>();
	private final List<MenuListenerBase> listeners = new ArrayList<>();

	public void addMenu(@NotNull MenuDefinition menu) {
		menus.add(menu);
	}

	/** The listener is told of each action id before its item is built. */
	public void addMenuListener(@NotNull MenuListenerBase listener) {
		listeners.add(listener);
	}

	/**
	 * Adds a cascade item for each menu to the provider's menu: the map's actions (labelled by the
	 * registry's items when it is a MenuActionMap's), each placeholder filled by the tree when shown.
	 */
	public void addMenu(@NotNull Map<ActionId, ActionBase> actions, @NotNull MenuTree tree, @NotNull MenuProvider provider) {
		ActionLookup lookup = new ActionLookup() {
			@Override
			public ActionBase get(@NotNull ActionId id) {
				return actions.get(id);
			}

			@Override
			public Object getKey(@NotNull ActionId id) {
				return null;
			}
		};
		ActionRegistry items = actions instanceof MenuActionMap.Items ? ((MenuActionMap.Items)actions).registry : null;
		for (MenuDefinition menu : menus) {
			addCascade(provider.get(), menu, lookup, items, null, tree);
		}
	}

	/** Ends the building: the bar holds the menus added so far, and no more can be added. */
	public void finish() {
		menus = Collections.unmodifiableList(menus);
	}

	public @NotNull List<MenuDefinition> getItems() {
		return Collections.unmodifiableList(menus);
	}

	/** Adds a cascade item with its drop-down menu to the bar for each menu; the tree, if any, fills the placeholders when shown. */
	public void fill(@NotNull Menu bar, @NotNull ActionRegistry actions, @Nullable MenuTree tree) {
		for (MenuDefinition menu : menus) {
			addCascade(bar, menu, actions, actions, null, tree);
		}
	}

	/** Sets the menu bar of the context's shell: the lookup's actions, each named group filled by its contributor. */
	public void fill(@NotNull ActionLookup actions, @NotNull MenuContributions contributions, @NotNull EdtContext context) {
		Shell shell = context.getShell();
		Menu bar = new Menu(shell, SWT.BAR);
		for (MenuDefinition menu : menus) {
			addCascade(bar, menu, actions, actions instanceof ActionRegistry ? (ActionRegistry)actions : null, contributions, null);
		}
		shell.setMenuBar(bar);
	}

	private void addCascade(Menu parent, MenuDefinition menu, ActionLookup actions, ActionRegistry items, MenuContributions contributions, MenuTree tree) {
		MenuItem cascade = new MenuItem(parent, SWT.CASCADE);
		cascade.setText(menu.getName());
		Menu dropDown = new Menu(parent.getShell(), SWT.DROP_DOWN);
		cascade.setMenu(dropDown);
		for (Object entry : menu.getEntries()) {
			if (entry == null) {
				new MenuItem(dropDown, SWT.SEPARATOR);
			} else if (entry instanceof MenuDefinition) {
				addCascade(dropDown, (MenuDefinition) entry, actions, items, contributions, tree);
			} else if (entry instanceof String && contributions != null && contributions.get((String) entry) != null) {
				contributions.get((String) entry).fill(dropDown);
			} else if (entry instanceof String && tree != null && tree.get((String) entry) != null) {
				fillOnShow(dropDown, tree.get((String) entry));
			} else if (entry instanceof ActionId) {
				addItem(dropDown, (ActionId) entry, actions, items);
			}
		}
	}

	/** The filler's items are made again each time the menu shows; a placeholder ends its menu. */
	private static void fillOnShow(Menu menu, MenuConsumer filler) {
		int start = menu.getItemCount();
		menu.addListener(SWT.Show, e -> {
			while (menu.getItemCount() > start) {
				menu.getItem(start).dispose();
			}
			filler.consume(menu);
		});
	}

	private void addItem(Menu menu, ActionId id, ActionLookup actions, ActionRegistry items) {
		for (MenuListenerBase listener : listeners) {
			listener.onActionRegistered(id);
		}
		ActionBase action = actions.get(id);
		MenuItemDefinition registered = items != null ? items.getItem(id) : null;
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
		// Closed, the item takes its key again (GTK drops a disabled item's accelerator; Selection checks the action),
		// but a Delete or Backspace key is a text field's while one has the focus.
		final int key = item.getAccelerator() & SWT.KEY_MASK;
		final boolean editing = key == SWT.DEL || key == SWT.BS;
		menu.addListener(SWT.Hide, e -> item.setEnabled(!editing || !isText(item.getDisplay().getFocusControl())));
		if (editing) {
			final Listener focus = e -> item.setEnabled(!isText(e.widget));
			item.getDisplay().addFilter(SWT.FocusIn, focus);
			item.addListener(SWT.Dispose, e -> item.getDisplay().removeFilter(SWT.FocusIn, focus));
		}
		// GTK matches a Shift+digit key by its shifted character ('&' for Shift+7), never the item's '7': this filter hands the key, in the item's window, to the item.
		if ((item.getAccelerator() & SWT.SHIFT) != 0 && Character.isDigit(key)) {
			final Listener shifted = e -> {
				if ((e.keyCode | (e.stateMask & SWT.MODIFIER_MASK)) == item.getAccelerator() && menu.getShell() == e.display.getActiveShell()) {
					e.doit = false;
					item.notifyListeners(SWT.Selection, new Event());
				}
			};
			item.getDisplay().addFilter(SWT.KeyDown, shifted);
			item.addListener(SWT.Dispose, e -> item.getDisplay().removeFilter(SWT.KeyDown, shifted));
		}
		menu.addListener(SWT.Show, e -> {
			ActionBase current = actions.get(id);
			item.setEnabled(current != null && current.isActionEnabled());
			if ((item.getStyle() & SWT.CHECK) != 0) {
				item.setSelection(current != null && current.isChecked());
			}
		});
	}

	private static boolean isText(Widget widget) {
		return widget instanceof Text || widget instanceof StyledText;
	}
}
