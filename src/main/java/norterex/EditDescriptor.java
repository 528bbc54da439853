/*
 * Supplies the edit wording and actions to ActionMenuBuilder. Titles come from the log model, each
 * created EditAction targets the one chosen item, and labels are built from the word Edit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class EditDescriptor implements ItemActionDescriptor {
    private final @NotNull LogModel store;

    EditDescriptor(LogModel model) {
        this.store = model;
    }

    @Override
    public String getItemName(@NotNull DatedItem item) {
        return store.getTitle(item);
    }

    @Override
    public ActionBase createAction(@NotNull String label, @NotNull DatedItem datedItem,
                                   @NotNull SelectionItem selectionItem, @NotNull Selection selection) {
        // The descriptor's label overrides the default one set in the constructor.
        EditAction action = new EditAction(datedItem, store);
        action.setLabel(label);

        return action;
    }

    @Override
    public ActionId getCommandId() {
        return ActionId.of("Edit");
    }

    @Override
    public String getName() {
        return "Edit";
    }

    @Override
    public String getNameFor(String label) {
        // The whole composed phrase is looked up in Messages, so the label 'Comment X' is looked
        // up as Edit 'Comment X'.
        return Messages.get("Edit " + label);
    }
}
