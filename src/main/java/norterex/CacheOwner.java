package norterex;

/**
 * Owner of cached file entries.
 */
public interface CacheOwner {
}
