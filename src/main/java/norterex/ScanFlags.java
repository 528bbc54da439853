/*
 * Scan options kept as an immutable bit set. with ORs two sets into a new instance and leaves both
 * operands unchanged.
 */
package norterex;

/** Options of a scan, combined as bits. */
public final class ScanFlags {
	public static final ScanFlags NONE = new ScanFlags(0);
	public static final ScanFlags INTO_SUBMODULES = new ScanFlags(1);
	public static final ScanFlags FORCE = new ScanFlags(2);

	private final int bits;

	private ScanFlags(int bits) {
		this.bits = bits;
	}

	public ScanFlags with(ScanFlags other) {
		return new ScanFlags(bits | other.bits);
	}

	public boolean contains(ScanFlags other) {
		// FORCE.with(INTO_SUBMODULES) has bits 3, so contains(FORCE) is true; every set contains
		// NONE, whose bits are 0.
		return (bits & other.bits) == other.bits;
	}
}
