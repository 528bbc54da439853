package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The owner of update tasks: the licence they run for.
 */
final class UpdateHandler implements Handler {
	private final HandlerContext context;

	UpdateHandler(@NotNull HandlerContext context) {
		this.context = context;
	}
}
