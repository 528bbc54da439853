package norterex;

/**
 * One group of the application settings (see AppContext).
 */
public interface RecentList extends Settings {
}
