/*
 * Runs once deletion is confirmed, and removes the given items through the owning action's model.
 */
package norterex;

import java.util.List;

class DeleteRunnable extends AbstractCallback {
    final List items;
    final DeleteAction action;

    DeleteRunnable(DeleteAction action, List items) {
        this.action = action;
        this.items = items;
    }

    @Override
    protected void run() {
        action.store.delete(items);
    }
}
