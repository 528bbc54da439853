package norterex;

/**
 * Runs a named job in the background.
 */
public interface Runner {
	void run(String title, Runnable job);
}
