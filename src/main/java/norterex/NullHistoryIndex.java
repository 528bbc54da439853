/*
 * History index that knows no positions: both lookups return null for any object.
 */
package norterex;

class NullHistoryIndex
    implements HistoryIndex {

    final ItemListLoader owner;

    NullHistoryIndex(ItemListLoader loader) {
        owner = loader;
    }

    @Override
    public Integer getIndex(Object obj) {
        return null;
    }

    @Override
    public Integer getOrdinal(Object obj) {
        return null;
    }
}
