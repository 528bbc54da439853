package norterex;

/** Preferences pages that can be asked to show first. */
public enum PageType {
	EXECUTABLE, HOSTING_PROVIDERS, SPELL_CHECK
}
