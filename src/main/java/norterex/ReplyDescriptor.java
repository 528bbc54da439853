package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Menu descriptor for replying to comments; entry titles come from the model.
 */
final class ReplyDescriptor implements ItemActionDescriptor {
    private final @NotNull LogModel store;

    ReplyDescriptor(LogModel model) {
        this.store = model;
    }

    @Override
    public String getItemName(@NotNull DatedItem item) {
        return store.getTitle(item);
    }

    @Override
    public ActionBase createAction(@NotNull String label, @NotNull DatedItem datedItem,
                                   @NotNull SelectionItem selectionItem, @NotNull Selection selection) {
        ReplyAction action = new ReplyAction(datedItem, store);
        // Replaces the default "Reply" label set by the constructor.
        action.setLabel(label);

        return action;
    }

    @Override
    public ActionId getCommandId() {
        return ActionId.of("Reply");
    }

    @Override
    public String getName() {
        return "Reply";
    }

    @Override
    public String getNameFor(String label) {
        // The whole phrase is used as the message key.
        return Messages.get("Reply " + label);
    }
}
