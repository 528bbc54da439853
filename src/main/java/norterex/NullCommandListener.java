/*
 * Listener that ignores every change; CommandListener.DEFAULT is one instance.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class NullCommandListener implements CommandListener {

	@Override
	public void onChange(@NotNull CommandInfo args, @NotNull ChangeKind kind, boolean force) {}
}
