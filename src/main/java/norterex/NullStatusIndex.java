/*
 * History index for StatusListLoader that returns null for every index and ordinal lookup,
 * whatever object is passed.
 */
package norterex;

class NullStatusIndex
    implements HistoryIndex {

    final StatusListLoader owner;

    NullStatusIndex(StatusListLoader aStatusListLoader) {
        this.owner = aStatusListLoader;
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
