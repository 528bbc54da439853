/*
 * Graph layout for StatusListLoader; each createLayout call returns a new layout key with the
 * fixed values 100 and 0, and the owning loader is kept for reference.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class StatusListModel extends GraphLayout {

    final StatusListLoader owner;

    StatusListModel(StatusListLoader listLoader,
        RowProvider rowProvider, HistoryIndex historyIndex) {
        super(rowProvider, historyIndex);
        this.owner = listLoader;
    }

    @Override
    @NotNull
    protected LayoutKey createLayout() {
        LayoutKey layoutlimits = new LayoutKey(100, 0);
        if (layoutlimits == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return layoutlimits;
    }
}
