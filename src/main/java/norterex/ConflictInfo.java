package norterex;

/**
 * Which stages an unmerged index entry has, as the bits of its stage mask: 2 = stage 1 (base),
 * 4 = stage 2 (ours), 8 = stage 3 (theirs). The code is the mask.
 */
public enum ConflictInfo {
	BITS_2(2),
	BITS_4(4),
	BITS_8(8),
	BITS_2_AND_4(2 | 4),
	BITS_2_AND_8(2 | 8),
	BITS_4_AND_8(4 | 8),
	BITS_2_4_AND_8(2 | 4 | 8);

	private final int code;

	ConflictInfo(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
