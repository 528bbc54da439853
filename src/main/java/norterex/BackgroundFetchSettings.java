package norterex;

/**
 * Whether open repositories are fetched in the background.
 */
public interface BackgroundFetchSettings extends GeneralPreferences, ConfigStore {
	boolean isEnabled();
}
