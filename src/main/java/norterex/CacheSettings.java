package norterex;

/**
 * One group of the application settings (see AppContext).
 */
public interface CacheSettings extends Settings {
}
