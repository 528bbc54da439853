package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A CommandOutputListener that passes commands and messages on to another one; subclasses filter them by
 * overriding logStart and showMessage.
 */
abstract class ListenerBase implements CommandOutputListener {
	@NotNull
	private final CommandOutputListener base;

	protected ListenerBase(@NotNull CommandOutputListener base) {
		this.base = base;
	}

	@Override
	public final void logCommand(File workingDirectory, @NotNull List fragments) {
		logStart(workingDirectory, fragments);
	}

	@Override
	public final void logMessage(@NotNull String line) {
		showMessage(line);
	}

	public void logStart(File file, @NotNull List<String> args) {
		base.logCommand(file, args);
	}

	public void showMessage(@NotNull String message) {
		base.logMessage(message);
	}
}
