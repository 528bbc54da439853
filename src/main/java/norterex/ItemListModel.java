/*
 * Graph layout for ItemListLoader whose layout key is built fresh on every call with the fixed
 * values 100 and 0; it keeps a reference to the owning loader.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ItemListModel extends GraphLayout {

    final ItemListLoader owner;

    ItemListModel(ItemListLoader listLoader,
        RowProvider rowProvider, HistoryIndex historyIndex) {
        super(rowProvider, historyIndex);
        owner = listLoader;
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
