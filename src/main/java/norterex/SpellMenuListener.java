/*
 * Listens to the menu bar so that each action id it registers gets some action. Ids the menu
 * factory already knew at construction are ignored, and ids with no entry in the action map
 * receive a disabled PlaceholderAction.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class SpellMenuListener
extends MenuListenerBase {
    private final Set knownItems;
    final MenuFactory context;
    final MenuActionMap actionRegistry;
    final ToolsMenuContributor contributor;

    SpellMenuListener(ToolsMenuContributor contributor, MenuFactory context, MenuActionMap actionRegistry) {
        this.contributor = contributor;
        this.context = context;
        this.actionRegistry = actionRegistry;
        // Taken once here; ids in this set are skipped in onActionRegistered even if the action
        // map has no entry for them.
        this.knownItems = context.getActions();
    }

    @Override
    protected void onActionRegistered(@NotNull ActionId actionId) {
        if (this.knownItems.contains(actionId)) {
            return;
        }
        // An id already mapped, for example SPELL_CHECK added by ToolsMenuContributor, keeps its
        // real action.
        if (this.actionRegistry.getItems().get(actionId) == null) {
            ActionBase actionBase = new PlaceholderAction(this);
            actionBase.update();
            this.actionRegistry.add(actionId, actionBase);
        }
    }
}
