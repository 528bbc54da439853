/*
 * Event-thread fallback used when the submodule repository is missing or fails validation; it
 * starts the plain update with the task's repository, entry and commit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RetryUpdate implements EdtAction {
    final PrepareUpdateTask task;

    RetryUpdate(PrepareUpdateTask task) {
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
