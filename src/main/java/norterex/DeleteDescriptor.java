/*
 * Supplies the delete wording and actions to ActionMenuBuilder. Titles come from the log model,
 * and each DeleteAction it creates targets just one item. Labels are built from the word Delete.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

final class DeleteDescriptor implements ItemActionDescriptor {
    private final @NotNull LogModel store;
    private final @NotNull DetailOptions format;
    private final @NotNull EdtContext listener;

    DeleteDescriptor(LogModel model, DetailOptions format, EdtContext listener) {
        this.store = model;
        this.format = format;
        this.listener = listener;
    }

    @Override
    public String getItemName(@NotNull DatedItem item) {
        return store.getTitle(item);
    }

    @Override
    public ActionBase createAction(@NotNull String label, @NotNull DatedItem datedItem,
                                   @NotNull SelectionItem selectionItem, @NotNull Selection selection) {
        // Wraps the single item in a one-element list, and takes the confirmation context from the
        // detail options.
        DeleteAction action = new DeleteAction(Collections.singletonList(datedItem), store, format.getContext(),
                listener);
        action.setLabel(label);

        return action;
    }

    @Override
    public ActionId getCommandId() {
        return ActionId.of("delete");
    }

    @Override
    public String getName() {
        return "Delete";
    }

    @Override
    public String getNameFor(String label) {
        // The whole composed phrase is looked up in Messages. For example, the label 'Comment X'
        // is looked up as Delete 'Comment X'.
        return Messages.get("Delete " + label);
    }
}
