/*
 * Drop callback that is enabled while at least one of its conditions is satisfied, but which
 * refuses every drop. isEnabled scans the condition list given at construction; canDrop reports a
 * fixed error through the callback and answers false, and drop only checks its argument.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.q.gui.ResultCallback;

public class AnyConditionCheck implements DropCallback {
    private final List conditions;

    public AnyConditionCheck(@NotNull List conditions) {
        super();
        if (conditions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // The list must hold at least one condition; a reference to the caller's list is kept,
            // not a copy.
            Assertions.assertTrue(conditions.size() > 0);
            this.conditions = conditions;
        }
    }

    @Override
    public boolean isEnabled() {
        // Stops at the first satisfied condition; each element is cast to CompositeCondition, so
        // any other element type fails with ClassCastException.
        for (CompositeCondition condition : (List<CompositeCondition>) conditions) {
            if (condition.isSatisfied()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean canDrop(@NotNull ResultCallback messages, @NotNull DropInfo dropInfo) {
        if (messages == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (dropInfo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            messages.onError(null, "There are additional line comments.");
            return false;
        }
    }

    @Override
    public void drop(@NotNull ResultCallback messages) {
        if (messages == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }
}
