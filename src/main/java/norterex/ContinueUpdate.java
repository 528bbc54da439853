/*
 * Runs on the event thread after PrepareUpdateTask finds the parent repository unavailable, and
 * starts the plain update with that task's repository, entry and commit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ContinueUpdate implements EdtAction {
    final PrepareUpdateTask task;

    ContinueUpdate(PrepareUpdateTask task) {
        this.task = task;
    }

    @Override
    public void runInEdt(@NotNull EdtContext context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.task.action.startUpdate(this.task.repository, this.task.entry, this.task.commit);
        }
    }
}
