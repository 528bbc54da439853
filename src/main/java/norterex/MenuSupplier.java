/*
 * Hands the menu bar the parent SWT Menu captured when ToolsMenuContributor built its menus,
 * returning that same Menu from every get().
 */
package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

class MenuSupplier
implements MenuProvider {
    final Menu menu;
    final ToolsMenuContributor contributor;

    MenuSupplier(ToolsMenuContributor contributor, Menu menu) {
        this.contributor = contributor;
        this.menu = menu;
    }

    @NotNull
    @Override
    public Menu get() {
        Menu menu = this.menu;
        return menu;
    }
}
