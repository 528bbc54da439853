/*
 * A fixed ExecutorProvider whose getExecutor returns the GitExecutor given to its constructor, on
 * every call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class DefaultExecutorProvider implements ExecutorProvider {
	
	final GitExecutor executor;

	DefaultExecutorProvider(GitExecutor executor) {
		this.executor = executor;
	}

	@NotNull
	@Override
	public GitExecutor getExecutor() {
		return executor;
	}

}
