/*
 * Opens a system terminal whose working directory is the directory taken from the current window
 * selection. The action is enabled only while the repository model is loaded. perform finds the
 * directory through OpenInExplorerAction.directoryOf, builds the platform's command with command,
 * and starts it as a process in that directory. If the process fails to start, an error dialog
 * titled with the action's text is shown.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Show in Terminal: starts the system terminal in the selected directory, or the repository root. */
final class ShowInTerminalAction extends ActionBase {
	private final RepositoryModel repository;
	private final SelectionProvider selectionProvider;

	ShowInTerminalAction(@NotNull RepositoryModel repository, @NotNull SelectionProvider selectionProvider) {
		super("Show in Terminal");
		this.repository = repository;
		this.selectionProvider = selectionProvider;
	}

	@Override
	protected boolean isApplicable() {
		return repository.isLoaded();
	}

	@Override
	protected void perform() {
		File directory = OpenInExplorerAction.directoryOf(WindowSelection.of(selectionProvider));
		try {
			// The process is not waited for; the working directory is set so the started terminal
			// program begins in the selected directory.
			new ProcessBuilder(command(directory)).directory(directory).start();
		}
		catch (IOException ex) {
			Dialogs.showError(getText(), "No terminal could be started in '" + directory + "'.", ex.getMessage(), false, null);
		}
	}

	/** $TERMINAL on Linux if set, else the platform's terminal. */
	static @NotNull List<String> command(@NotNull File directory) {
		if (Platform.isWindows()) {
			return Arrays.asList("cmd.exe", "/c", "start", "cmd.exe");
		}
		if (Platform.isMac()) {
			// On macOS the directory is passed as open's last argument so that Terminal opens it.
			return Arrays.asList("open", "-a", "Terminal", directory.getAbsolutePath());
		}
		String terminal = System.getenv("TERMINAL");
		// An unset or empty TERMINAL falls back to x-terminal-emulator; the whole value is used as
		// one program name, so any arguments written inside it are not split off.
		return Arrays.asList(terminal != null && !terminal.isEmpty() ? terminal : "x-terminal-emulator");
	}
}
