/*
 * Provides the insert action that fills the commit message from the log. performAction builds an
 * AddFilesOperation from the owning ChildrenTask's remote, cache and EDT context, and hands it the
 * consumer that receives the text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AddFilesTask extends TextInsertAction {
    final ChildrenTask owner;

    AddFilesTask(ChildrenTask owner, String title, CommitMessagePanel panel) {
        super(title, panel);
        this.owner = owner;
    }

    @Override
    protected void prepare() {
    }

    @Override
    protected void performAction(@NotNull TextConsumer consumer) {
        //noinspection ConstantConditions
        if (consumer == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        // owner.remote is nullable in ChildrenTask and passes through Assertions.requireNonNull
        // before the operation is built; NoOpAction.DUMMY is given to execute.
        new AddFilesOperation(Assertions.requireNonNull(this.owner.remote), this.owner.source.getCache(), consumer, this.owner.p).execute(NoOpAction.DUMMY);
    }
}
