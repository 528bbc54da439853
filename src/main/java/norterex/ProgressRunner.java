/*
 * Runs a progress task under a given name and description, e.g. the connectivity check.
 */
package norterex;

public interface ProgressRunner {

	void runWithProgress(String name, String description, ProgressHandle runnable);
}
