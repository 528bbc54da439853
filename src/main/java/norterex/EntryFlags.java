package norterex;

/**
 * Flags of a cached entry, as a bit set.
 */
public final class EntryFlags {
	public static final EntryFlags NONE = new EntryFlags(0);

	private final int bits;

	public EntryFlags(int bits) {
		this.bits = bits;
	}

	public boolean has(int flag) {
		return (bits & flag) != 0;
	}
}
