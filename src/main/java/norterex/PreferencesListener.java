package norterex;

/** Told when preferences that a window shows have changed. */
interface PreferencesListener {
	void preferencesChanged();
}
