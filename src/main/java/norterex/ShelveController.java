package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the shelve actions of a window work with: the window, over which they ask, and the runner
 * of their shelve operations.
 */
public final class ShelveController {
	private final EdtContext owner;
	private final CommandRunner executor;

	public ShelveController(@NotNull EdtContext owner, @NotNull CommandRunner executor) {
		this.owner = owner;
		this.executor = executor;
	}

	@NotNull
	public EdtContext getOwner() {
		return owner;
	}

	@NotNull
	public CommandRunner getExecutor() {
		return executor;
	}
}
