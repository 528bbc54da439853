/*
 * Menu action for one history entry. Its label is the entry as formatted by HistoryStore. Choosing
 * it selects that entry in the store and then moves focus to the target text component.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class HistoryEntryAction extends ActionBase {
    private final String entryName;
    private final TextComponent target;
    private final HistoryStore history;

    public HistoryEntryAction(@NotNull String entryName, @NotNull TextComponent target, @NotNull HistoryStore history) {
        this.entryName = entryName;
        this.target = target;
        this.history = history;
        setName(HistoryStore.formatEntry(entryName));
    }

    @Override
    protected void perform() {
        history.selectEntry(entryName);
        target.focus();
    }
}
