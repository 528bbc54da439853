/*
 * Buffers command and message log calls as deferred actions and replays them to the wrapped
 * listener, in arrival order, when finish is called.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Holds back a commit's output and hands it to the listener once finished. */
public final class CommitSession implements CommandOutputListener {
	private final CommandOutputListener listener;
	private final List<Runnable> pending = new ArrayList<>();

	public CommitSession(@NotNull CommandOutputListener listener) {
		this.listener = listener;
	}

	@Override
	public synchronized void logCommand(File workingDirectory, @NotNull List fragments) {
		pending.add(() -> listener.logCommand(workingDirectory, fragments));
	}

	@Override
	public synchronized void logMessage(@NotNull String line) {
		pending.add(() -> listener.logMessage(line));
	}

	public synchronized void finish() {
		// Holds the same lock as the logging methods, so no call can slip in between the replay
		// and the clear; later calls wait for the next finish.
		pending.forEach(Runnable::run);
		pending.clear();
	}
}
