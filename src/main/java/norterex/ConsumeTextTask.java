/*
 * An insert action that hands one fixed text, given at construction, to the consumer when run; it
 * needs no preparation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ConsumeTextTask extends TextInsertAction {
    final String text;
    final ChildrenTask owner;

    ConsumeTextTask(ChildrenTask owner, String title, CommitMessagePanel panel, @Nullable String text) {
        super(title, panel);
        this.owner = owner;
        this.text = text;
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
        // text may be null and is passed on unchanged.
        consumer.consume(this.text);
    }
}
