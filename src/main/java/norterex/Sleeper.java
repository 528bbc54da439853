/*
 * Sleeps the current thread for a number of seconds; an interrupt ends the sleep early and sets
 * the thread's interrupt flag again.
 */
package norterex;

public final class Sleeper {
	private Sleeper() {
	}

	public static void sleep( double seconds ) {
		try {
			// E.g. 1.5 seconds becomes 1500 ms; fractions of a millisecond are dropped.
			Thread.sleep( (long)(seconds * 1000) );
		} catch( InterruptedException exc ) {
			Thread.currentThread().interrupt();
		}
	}
}
