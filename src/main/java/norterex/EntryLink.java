package norterex;

/**
 * A link from a cached entry to a related entry.
 */
public interface EntryLink {
}
