/*
 * Routes one command's output into its OutputEntry and refreshes the output view after each write.
 * The class is session, sink and output listener at once, so getSink and asSink both return the
 * same object. logMessage sorts lines by prefix. Fatal and error lines are written as errors and
 * fail the entry, warning lines are written as errors only, and other lines go through the
 * command. finishWith completes the entry, then reveals, expands and focuses it through
 * Dispatch.runSync.
 */
package norterex;

import java.io.File;
import java.util.List;

import com.miratra.common.gui.Dispatch;
import com.miratra.common.gui.Pane;
import org.jetbrains.annotations.NotNull;

public final class ProcessSession implements Session, OutputSink, CommandOutputListener {

	private final OutputEntry repository;
	private final Command command;
	private final OutputView context;
	private final OutputSelection handler;
	private final Pane view;
	private final Refresher refresher;
	private final boolean logEnabled;
	private final boolean showFilePrefix;

	public ProcessSession(@NotNull OutputEntry repository,
	                      @NotNull Command command,
	                      @NotNull OutputView context,
	                      @NotNull OutputSelection handler,
	                      @NotNull Pane view,
	                      boolean logEnabled,
	                      boolean showFilePrefix) {
		this.repository = repository;
		this.command = command;
		this.context = context;
		this.handler = handler;
		this.view = view;
		this.logEnabled = logEnabled;
		this.showFilePrefix = showFilePrefix;
		// One Refresher per session, shared by every write path.
		refresher = new Refresher(repository, context);
	}

	@Override
	public CommandOutputListener getSink() {
		return this;
	}

	@Override
	public void writeOutput(@NotNull String line) {
		repository.appendOutput(line, false);
		refresher.refresh();
	}

	@Override
	public void writeError(@NotNull String line) {
		repository.appendOutput(line, true);
		refresher.refresh();
	}

	@Override
	public OutputSink asSink() {
		return this;
	}

	@Override
	public void logCommand(File workingDirectory, @NotNull List fragments) {
		if (!logEnabled) {
			return;
		}

		StringBuilder line = new StringBuilder();
		if (workingDirectory != null && showFilePrefix) {
			line.append(FileNames.display(workingDirectory));
			line.append("> ");
		}

		// skip marks where the fragments start, so an unchanged length means the first fragment.
		// An empty first fragment leaves the length unchanged, and the next fragment then also
		// counts as first.
		int skip = line.length();
		for (String item : (List<String>) fragments) {
			String fragment = item;
			if (line.length() != skip) {
				line.append(' ');
			} else {
				// The first fragment is the executable: show only its file name.
				int pathPos = fragment.replace('\\', '/').lastIndexOf('/');
				// Example: "C:\tools\git.exe" becomes "C:/tools/git.exe", whose last slash is at
				// index 8, giving "git.exe". A slash at index 0 is kept.
				if (pathPos > 0) {
					fragment = fragment.substring(pathPos + 1);
				}
			}
			// Only fragments containing a space are quoted, so ["git","commit","-m","fix bug"]
			// logs as: git commit -m "fix bug".
			boolean quote = fragment.indexOf(' ') >= 0;
			if (quote) {
				line.append('"');
			}
			line.append(fragment);
			if (quote) {
				line.append('"');
			}
		}

		repository.appendLine(line.toString());
		refresher.refresh();
	}

	@Override
	public void appendRaw(@NotNull String text) {
		command.writeTo(repository, text);
		refresher.refresh();
	}

	@Override
	public void logMessage(@NotNull String line) {
		if (line.startsWith("fatal:")) {
			String message = stripPrefix(line, "fatal:");
			repository.appendOutput(message, true);
			repository.fail(message);
		} else if (line.startsWith("error:")) {
			String message = stripPrefix(line, "error:");
			repository.appendOutput(message, true);
			repository.fail(message);
		} else if (line.startsWith("warning:")) {
			String message = stripPrefix(line, "warning:");
			repository.appendOutput(message, true);
		} else {
			command.writeTo(repository, line);
		}
		refresher.refresh();
	}

	@Override
	public void finish() {
		repository.close(true);
	}

	@Override
	public void finishWith(String message, boolean failed) {
		// The entry counts as successful when failed is false.
		repository.complete(message, !failed);
		refresher.refresh();

		Dispatch.runSync(() -> {
			// An entry without a process leaves the view untouched.
			if (repository.getProcess() == null) {
				return;
			}

			// Unbinds the selection handler that SessionFactory bound to this entry.
			handler.bind(null);
			if (repository.isFinished() || repository.isFailed()) {
				view.reveal();

				context.setExpanded(repository, true);
				// Focus moves to this entry only when some item already has focus.
				if (context.getFocused() != null) {
					context.focus(repository);
				}
			}
		}, context);
	}

	private String stripPrefix(String line, String prefix) {
		// Example: "error:  bad ref " with prefix "error:" yields "bad ref".
		return line.substring(prefix.length()).trim();
	}
}
