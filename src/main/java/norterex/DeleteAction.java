/*
 * A menu action that deletes comments after confirmation. addDeleteItems builds the menu entries
 * through ActionMenuBuilder with a DeleteDescriptor and passes forEditing as false, so comments
 * need not be editable. Running the action calls Comments.confirmDelete with a DeleteRunnable,
 * which calls the model's delete on the same list.
 */
package norterex;

import java.util.List;

import com.miratra.q.gui.Menu;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

final class DeleteAction extends ActionBase {
    /**
     * Returns true when the list holds at least one comment that is not read-only, and false for
     * an empty list. Every element is cast to CommentItem.
     */
    public static boolean isDeletable(@NotNull List items) {
        if (items.isEmpty()) {
            return false;
        }

        for (Object item : items) {
            if (!((CommentItem) item).isReadOnly()) {
                return true;
            }
        }

        return false;
    }

    public static void addDeleteItems(Point pos, @NotNull Selection selection, @NotNull Menu menu, @NotNull LogModel store,
                                      @NotNull DetailOptions format, @NotNull EdtContext listener) {
        ActionMenuBuilder.addCommentItems(pos, selection, menu, new DeleteDescriptor(store, format, listener), false, format);
    }

    private final @NotNull List items;
    /**
     * Package-private so that DeleteRunnable can reach the model.
     */
    final @NotNull LogModel store;
    private final @NotNull DeleteContext context;
    private final @NotNull EdtContext listener;

    public DeleteAction(@NotNull List items, @NotNull LogModel model, @NotNull DeleteContext context,
                        @NotNull EdtContext listener) {
        this.items = items;
        this.store = model;
        this.context = context;
        this.listener = listener;

        // This default label is replaced when the descriptor creates the action.
        setLabel(Messages.get("Delete"));
    }

    @Override
    protected void doAction() {
        deleteItems(items);
    }

    private void deleteItems(List items) {
        Comments.confirmDelete(items, context, new DeleteRunnable(this, items), listener);
    }
}
