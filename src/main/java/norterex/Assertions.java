/*
 * Each boolean check here ends in check(boolean), and each null check ends in notNull, which
 * returns its argument so a call can wrap an expression.
 */
package norterex;

/**
 * Invariant checks. A broken invariant throws an AssertionError; fail only logs.
 */
public class Assertions {

	Assertions() {
	}

	public static void check(boolean condition) {
		if (!condition) {
			throw new AssertionError("Invariant violated");
		}
	}

	/**
	 * A boxed Boolean argument resolves here rather than to check(boolean), so Boolean.FALSE
	 * passes and only null throws.
	 */
	public static <T> T check(T value) {
		return notNull(value);
	}

	public static void assertTrue(boolean condition) {
		check(condition);
	}

	public static void isTrue(boolean condition) {
		check(condition);
	}

	public static <T> T notNull(T value) {
		if (value == null) {
			throw new AssertionError("Unexpected null value");
		}
		return value;
	}

	public static <T> T assertNotNull(T value) {
		return notNull(value);
	}

	public static <T> T checkNotNull(T value) {
		return notNull(value);
	}

	public static <T> T nonNull(T value) {
		return notNull(value);
	}

	public static <T> T requireNonNull(T value) {
		return notNull(value);
	}

	public static <T> T require(T value) {
		return notNull(value);
	}

	public static void fail(Throwable error) {
		LoggerFactory.get("norterex.assertions").error(error);
	}
}
