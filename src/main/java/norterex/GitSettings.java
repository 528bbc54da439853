package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The queue background work of the application is scheduled on (MemorySettings runs it on one
 * thread, in order).
 */
public abstract class GitSettings implements ScanContext {

	public abstract void schedule(@NotNull Runnable runnable);
}
