/*
 * Euclidean distance between two integer points via Math.hypot; for example, (0,0) to (3,4) gives
 * 5.0.
 */
package norterex;

/** Plane geometry helpers. */
public final class Geometry {
	private Geometry() {
	}

	public static double distance(int x1, int y1, int x2, int y2) {
		return Math.hypot(x2 - x1, y2 - y1);
	}
}
