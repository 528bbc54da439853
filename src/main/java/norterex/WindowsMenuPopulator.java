/*
 * Menu consumer for the "windows" submenu: each fill constructs a WindowsMenuBuilder on the given
 * menu and the model captured at creation, then discards the builder.
 */
package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

class WindowsMenuPopulator
implements MenuConsumer {
    final MenuModel model;
    final ToolsMenuContributor contributor;

    WindowsMenuPopulator(ToolsMenuContributor contributor, MenuModel menuModel) {
        this.contributor = contributor;
        this.model = menuModel;
    }

    public void fill(@NotNull Menu menu) {
        new WindowsMenuBuilder(menu, this.model);
    }

    /**
     * Casts its argument to an SWT Menu, so any other object raises ClassCastException.
     */
    @Override
    public void consume(@NotNull Object object) {
        this.fill((Menu)object);
    }
}
