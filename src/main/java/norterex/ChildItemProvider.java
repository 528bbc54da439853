/*
 * Supplies the neighbours of an item store for graph loading: a store without a root item has
 * none, otherwise the owning loader's fetcher lists them.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;

class ChildItemProvider extends NeighborFinder {

    final ItemListLoader owner;

    ChildItemProvider(ItemListLoader loader) {
        super();
        this.owner = loader;
    }

    public Collection listItems(ItemStore store) {
        return store.getRootItem() != null ? this.owner.fetcher.fetch(store) : Collections.emptyList();
    }

    @Override
    public Collection getNeighbors(Object param) {
        return this.listItems((ItemStore) param);
    }
}
