package norterex;

/**
 * Options a cached entry is refreshed with.
 */
public final class EntryOptions {
	private static final EntryOptions DEFAULTS = new EntryOptions(true);

	private final boolean followLinks;

	public EntryOptions(boolean followLinks) {
		this.followLinks = followLinks;
	}

	public static EntryOptions defaults() {
		return DEFAULTS;
	}
}
