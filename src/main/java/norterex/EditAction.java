/*
 * A menu action that asks the log model to edit one comment. addEditItems offers it through
 * ActionMenuBuilder with an EditDescriptor and requires comments that are writable and editable.
 */
package norterex;

import com.miratra.q.gui.Menu;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

final class EditAction extends ActionBase {
    public static void addEditItems(Point pos, @NotNull Selection selection, @NotNull Menu menu, @NotNull LogModel model,
                                    @NotNull DetailOptions format) {
        ActionMenuBuilder.addCommentItems(pos, selection, menu, new EditDescriptor(model), true, format);
    }

    private final @NotNull DatedItem item;
    private final @NotNull LogModel store;

    public EditAction(@NotNull DatedItem item, @NotNull LogModel model) {
        this.item = item;
        this.store = model;

        // This default label is replaced when the descriptor creates the action.
        setLabel(Messages.get("Edit"));
    }

    @Override
    protected void doAction() {
        store.edit(item);
    }
}
