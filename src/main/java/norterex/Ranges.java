package norterex;

/** Range tests on long values. */
public final class Ranges {
	private Ranges() {
	}

	/** from <= value <= to. */
	public static boolean isBetween(long from, long value, long to) {
		return from <= value && value <= to;
	}

	/** start <= value < start + length. */
	public static boolean contains(long start, long value, long length) {
		return start <= value && value < start + length;
	}
}
