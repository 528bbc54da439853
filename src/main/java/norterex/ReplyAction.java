/*
 * A menu action that asks the log model to start a reply to one comment. addReplyItems offers it
 * through ActionMenuBuilder with a ReplyDescriptor and requires comments that are writable and
 * editable.
 */
package norterex;

import com.miratra.q.gui.Menu;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

final class ReplyAction extends ActionBase {
    public static void addReplyItems(Point pos, @NotNull Selection selection, @NotNull Menu menu, @NotNull LogModel model,
                                     @NotNull DetailOptions format) {
        ActionMenuBuilder.addCommentItems(pos, selection, menu, new ReplyDescriptor(model), true, format);
    }

    private final @NotNull DatedItem item;
    private final @NotNull LogModel store;

    public ReplyAction(@NotNull DatedItem item, @NotNull LogModel model) {
        this.item = item;
        this.store = model;

        // This default label is replaced when the descriptor creates the action.
        setLabel(Messages.get("Reply"));
    }

    @Override
    protected void doAction() {
        store.reply(item);
    }
}
