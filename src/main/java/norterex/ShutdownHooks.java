package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs shutdown tasks when the JVM exits. */
public final class ShutdownHooks {
	private ShutdownHooks() {
	}

	public static void register(@NotNull ShutdownTask task) {
		Runtime.getRuntime().addShutdownHook(new Thread(task, "shutdown-" + task.getClass().getSimpleName()));
	}
}
