package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repository a task runs on; command listeners are told of its changes with it.
 */
public interface ExecContext extends CommandInfo {
	@NotNull
	ContentKey getContentKey();
}
