package norterex;

/** Gives file events caused by our own work time to arrive before we go on. */
public final class Throttle {
	private Throttle() {
	}

	public static void pause(double seconds) {
		try {
			Thread.sleep((long) (seconds * 1000));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
