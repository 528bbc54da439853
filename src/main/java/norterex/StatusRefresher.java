package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the refresh session of a repository by its key; the caller closes the handle.
 */
public interface StatusRefresher {
	@NotNull RefreshHandle acquire(@NotNull Object key);
}
