/*
 * A single-method source of the GitExecutor that callers run commands with.
 */
package norterex;

public interface ExecutorProvider {

	GitExecutor getExecutor();
	
}
