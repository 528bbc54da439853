/*
 * Menu consumer that adds one push item per tool item to a menu, titled with the tool's title and
 * running the tool when selected. consume() is the MenuConsumer entry point and casts its argument
 * to an SWT Menu, so any other object raises ClassCastException.
 */
package norterex;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

class SuggestionMenuItems
implements MenuConsumer {
    final ToolItems toolItems;
    final ToolsMenuContributor contributor;

    SuggestionMenuItems(ToolsMenuContributor contributor, ToolItems toolItems) {
        this.contributor = contributor;
        this.toolItems = toolItems;
    }

    public void fill(@NotNull Menu menu) {
        for (ToolItem toolItem : (Iterable<ToolItem>)this.toolItems.getItems()) {
            // Style 8 is SWT.PUSH. Items the window cannot run are disabled, so they only list tool titles.
            MenuItem menuItem = new MenuItem(menu, 8);
            menuItem.setEnabled(toolItem instanceof Runnable);
            menuItem.addListener(org.eclipse.swt.SWT.Selection, e -> ((Runnable)toolItem).run());
            // SWT treats '&' in item text as a mnemonic marker, so titles pass through
            // escapeAmpersands before being set.
            menuItem.setText(StringUtils.escapeAmpersands(toolItem.getTitle()));
        }
    }

    @Override
    public void consume(@NotNull Object object) {
        this.fill((Menu)object);
    }
}
