/*
 * An Environment that holds no executor itself but asks the given provider for it on every call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The environment of the application's Git settings. */
public final class DefaultEnvironment implements Environment {
	private final ExecutorProvider context;

	public DefaultEnvironment(@NotNull ExecutorProvider context) {
		this.context = context;
	}

	@Override
	public GitExecutor getExecutor() {
		return context.getExecutor();
	}
}
