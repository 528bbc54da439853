/*
 * Adds labelled drop-down items to a tool bar, each opening a pop-up menu that its MenuFiller
 * prepares; contribute lets an OptionsMenuContributor add its drop-downs through this builder.
 */
package norterex;

import com.miratra.common.gui.MenuFiller;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

/**
 * Adds drop-down menus to a view's tool bar; each menu is filled anew by its filler whenever it
 * opens.
 */
public final class MenuBuilder {
	private final ToolBar toolBar;

	public MenuBuilder(@NotNull ToolBar toolBar, boolean showImages, boolean rightAligned) {
		this.toolBar = toolBar;
	}

	public void contribute(@NotNull OptionsMenuContributor contributor) {
		contributor.populateOptionsMenu(this);
	}

	public void addDropDown(@NotNull String text, @NotNull MenuFiller filler) {
		ToolItem item = new ToolItem(toolBar, SWT.DROP_DOWN);
		item.setText(text);
		// The pop-up belongs to the tool bar's shell, because an SWT pop-up menu needs a
		// shell-level parent rather than a tool item.
		Menu menu = new Menu(toolBar.getShell(), SWT.POP_UP);
		filler.attach(menu);
		item.addListener(SWT.Selection, e -> {
			Rectangle bounds = item.getBounds();
			// Item bounds are relative to the tool bar, so the point below the item's bottom-left
			// corner is converted to screen coordinates: bounds (40, 2, w, 24) give tool-bar point
			// (40, 26).
			menu.setLocation(toolBar.toDisplay(bounds.x, bounds.y + bounds.height));
			menu.setVisible(true);
		});
	}
}
