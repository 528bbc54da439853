package norterex;

/**
 * Checks on object references.
 */
final class ObjectUtil {
	private ObjectUtil() {
	}

	/** The value itself; throws IllegalStateException for null. */
	static <T> T notNull(T value) {
		if (value == null) {
			throw new IllegalStateException("Unexpected null value");
		}
		return value;
	}
}
