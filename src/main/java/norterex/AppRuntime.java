package norterex;

import org.jetbrains.annotations.NotNull;

/** The running application's shared services, set once at startup. */
public final class AppRuntime {
	private static volatile AppRuntime instance;
	private final GitSettings scheduler;

	private AppRuntime(@NotNull GitSettings scheduler) {
		this.scheduler = scheduler;
	}

	public static void init(@NotNull GitSettings scheduler) {
		instance = new AppRuntime(scheduler);
	}

	public static @NotNull AppRuntime get() {
		if (instance == null) {
			throw new IllegalStateException("AppRuntime.init was not called");
		}
		return instance;
	}

	/** The queue background work runs on. */
	public @NotNull GitSettings getScheduler() {
		return scheduler;
	}
}
