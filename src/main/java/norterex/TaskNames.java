/*
 * Turns a task name into its TaskTitle through TaskTitle.of.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Titles of background tasks.
 */
final class TaskNames {
	private TaskNames() {
	}

	@NotNull
	static TaskTitle forName(@NotNull String name) {
		return TaskTitle.of(name);
	}
}
