/*
 * Contract for attaching listeners to dependency paths and reporting file changes that should
 * reach those listeners.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface DependencyRegistry
{
	public void register(@NotNull String dependency, @NotNull DependencyListener listener);

	public void unregister(@NotNull DependencyListener listener);

	
	public void fileChanged(@NotNull String baseDirectory, @NotNull String... changes);
}
