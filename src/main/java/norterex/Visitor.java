package norterex;

import java.util.Collection;

/**
 * Visits the items of a tree walk. Returning false stops the walk.
 */
public interface Visitor {
   boolean count(Item node, Collection added, Collection deleted, Item nested);
}
