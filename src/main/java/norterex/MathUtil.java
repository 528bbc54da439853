package norterex;

final class MathUtil {
	private MathUtil() {
	}

	/** The value, moved into [min, max]. */
	static int clamp(int min, int value, int max) {
		return Math.max(min, Math.min(value, max));
	}
}
