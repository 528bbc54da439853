/*
 * Receives command change notices; DEFAULT is a NullCommandListener, which ignores them.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface CommandListener {

	CommandListener DEFAULT = new NullCommandListener();

	void onChange(@NotNull CommandInfo args, @NotNull ChangeKind kind, boolean force);
}
