/*
 * Base for actions over a selection; it only passes the selection on to SelectionBase.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class SelectionAction<S> extends SelectionBase {
    protected SelectionAction(@NotNull Selection selection) {
        super(selection);
    }
}
