package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** Starts and stops the periodic watch work of roots, per owner. */
public interface WatchScheduler {
	void schedule(@NotNull File root, @NotNull WatchOwner owner);

	void unschedule(@NotNull File root, @NotNull WatchOwner owner);

	void unscheduleAll(@NotNull WatchOwner owner);
}
