package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs tasks later, after the queue's delay, on a background thread. */
public interface TaskQueue {
	void schedule(@NotNull Runnable task);
}
