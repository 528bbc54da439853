/*
 * Menu action that empties the commit message history; it starts enabled only if the history had
 * entries when the action was built.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ClearHistoryAction extends ActionBase {
    private final HistoryStore history;

    public ClearHistoryAction(@NotNull HistoryStore history) {
        this.history = history;
        setName("Clear History");
        setEnabled(!history.isEmpty());
    }

    @Override
    protected void perform() {
        history.clear();
    }
}
