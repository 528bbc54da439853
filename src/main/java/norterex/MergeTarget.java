package norterex;

/**
 * An item a merge can be made into, as seen by walks over merge items.
 */
public interface MergeTarget {
}
