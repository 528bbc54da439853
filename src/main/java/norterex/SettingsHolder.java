package norterex;

/**
 * The display settings of the log's commit rows and comments: the date format.
 */
public interface SettingsHolder extends DeleteContext {
}
