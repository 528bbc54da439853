package norterex;

import java.util.Comparator;
import java.util.Objects;

/**
 * Null-safe equality and comparison helpers. Where nulls are compared, null comes first.
 */
public final class Objects2 {

	private Objects2() {
	}

	public static boolean equal(Object a, Object b) {
		return Objects.equals(a, b);
	}

	public static boolean areEqual(Object a, Object b) {
		return Objects.equals(a, b);
	}

	public static boolean equals(Object a, Object b) {
		return Objects.equals(a, b);
	}

	public static boolean isEqual(Object a, Object b) {
		return Objects.equals(a, b);
	}

	/** True sorts first (e.g. conflicts before other rows, the "origin" remote before others). */
	public static int compare(boolean a, boolean b) {
		return Boolean.compare(b, a);
	}

	public static int compare(long a, long b) {
		return Long.compare(a, b);
	}

	public static int compareInts(int a, int b) {
		return Integer.compare(a, b);
	}

	public static <T extends Comparable<? super T>> int compare(T a, T b) {
		return compareNullable(a, b);
	}

	public static <T> int compare(T a, T b, Comparator<? super T> comparator) {
		final int nullness = compareNullness(a, b);
		return nullness != 0 || a == null ? nullness : comparator.compare(a, b);
	}

	public static <T extends Comparable<? super T>> int compareNullable(T a, T b) {
		final int nullness = compareNullness(a, b);
		return nullness != 0 || a == null ? nullness : a.compareTo(b);
	}

	/**
	 * Orders by null-ness only: null before non-null, 0 if both or neither are null.
	 */
	public static int compareNullness(Object a, Object b) {
		return Boolean.compare(a != null, b != null);
	}

	public static int orient(int result, boolean ascending) {
		return ascending ? result : -result;
	}

	public static int compareWithDirection(int result, boolean ascending) {
		return orient(result, ascending);
	}

	public static int applyOrder(int result, boolean ascending) {
		return orient(result, ascending);
	}
}
