package norterex;

/**
 * Runs a long operation under a titled progress display.
 */
public interface TaskRunner2 {

	void runWithProgress(String name, String description, ProgressHandle runnable);
}
