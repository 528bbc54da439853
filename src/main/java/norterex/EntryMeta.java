package norterex;

/**
 * Metadata a cached entry may carry.
 */
public interface EntryMeta {
}
