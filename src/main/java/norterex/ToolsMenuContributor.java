/*
 * Contributes the spell-check and tools menus to the application menu bar. buildMenu seeds a
 * MenuActionMap with the owner's key bindings and the four spell actions, then attaches a
 * SpellMenuListener and finishes the map. It then hands the bar the map's items, a tree with
 * "tools" and "windows" submenus, and the parent menu. modelChanged refreshes the owner at most
 * once per model, when any item is a RefreshTrigger. reset resets the owner's actions.
 */
package norterex;

import java.util.Collection;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

import com.miratra.q.gui.Dispatch;

final class ToolsMenuContributor
extends MenuContributorBase {
    final ToolsOwner owner;
    private final ActionsProvider actionsProvider;
    private final ActionRegistry eventSource;

    public ToolsMenuContributor(@NotNull ToolsOwner hostProvider, @NotNull ActionsProvider actionsProvider, @NotNull ActionRegistry eventSource) {
        super(AppInfo.getInfo());
        this.owner = hostProvider;
        this.actionsProvider = actionsProvider;
        this.eventSource = eventSource;
    }

    @Override
    public void reset() {
        this.owner.getActions().reset();
    }

    @Override
    public void modelChanged(MenuModel menuModel) {
        for (MenuItemModel menuItemModel : menuModel.getItems()) {
            // The loop returns at the first RefreshTrigger, so a model with three triggers causes
            // one refresh and a model with none causes none.
            if (!(menuItemModel instanceof RefreshTrigger)) continue;
            this.owner.getRefresher().refresh();
            return;
        }
    }

    @Override
    public void buildMenu(@NotNull Menu parent, MenuModel menuModel) {
        // Fetched once per build and shared by the settings, dictionary and placeholder actions.
        EdtContext edtContext = Dispatch.getInstance().getEdtContext();
        MenuActionMap actionRegistry = new MenuActionMap(this.eventSource, this.actionsProvider, this.owner.getActions().getKeyMap().getBindings());
        actionRegistry.add(ActionIds.SPELL_CHECK, this.owner.getSpellToggle().getAction());
        actionRegistry.add(ActionIds.SPELL_SETTINGS, new OpenSpellSettingsAction(this, edtContext));
        actionRegistry.add(ActionIds.SPELL_DICTIONARY, new OpenDictionaryAction(this, edtContext));
        actionRegistry.add(ActionIds.SPELL_NO_OP, new SpellPlaceholderAction(edtContext));
        MenuFactory menuFactory = this.owner.getMenuHost().getMenuFactory();
        MenuBar menuBar = menuFactory.getMenuBar();
        // The listener snapshots the factory's known actions now, so only ids that are unknown to
        // it and not already in actionRegistry get placeholders.
        menuBar.addMenuListener(new SpellMenuListener(this, menuFactory, actionRegistry));
        actionRegistry.finish();
        MenuTree menuTree = this.buildToolsSubmenu("tools", this.owner.getActions().getToolItems(), menuModel);
        // The parent menu is wrapped in MenuSupplier so the bar receives it through MenuProvider.
        menuBar.addMenu(actionRegistry.getItems(), menuTree, new MenuSupplier(this, parent));
    }

    /**
     * menuText names the first submenu, while "windows" is fixed; the builder itself is returned
     * as the MenuTree.
     */
    private MenuTree buildToolsSubmenu(String menuText, ToolItems toolItems, MenuModel menuModel) {
        MenuTreeBuilder menuTreeBuilder = new MenuTreeBuilder();
        menuTreeBuilder.add(menuText, new SuggestionMenuItems(this, toolItems));
        menuTreeBuilder.add("windows", new WindowsMenuPopulator(this, menuModel));
        return menuTreeBuilder;
    }
}
