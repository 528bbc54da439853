package norterex;

/** The general preferences a notice may change. */
public interface GeneralPreferences {
	void setBackgroundFetchEnabled(boolean enabled);
}
