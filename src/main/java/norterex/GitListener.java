package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Hands each output line of git push to the push being run.
 */
public final class GitListener implements CommandOutputListener {
	private final PushExecution push;

	GitListener(@NotNull PushExecution push) {
		this.push = push;
	}

	@Override
	public void logCommand(File workingDirectory, @NotNull List fragments) {
		push.getListener().logCommand(workingDirectory, fragments);
	}

	@Override
	public void logMessage(@NotNull String line) {
		push.onLine(line);
	}
}
