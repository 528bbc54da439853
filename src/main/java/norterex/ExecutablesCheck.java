/*
 * Runs on the thread that verifyOthers starts. It picks one display-thread step: the runner by
 * default, or a failure step if the DeepGit file is not executable or the Mercurial check throws.
 * It then passes that step to Dispatch.runAsync with the monitor.
 */
package norterex;

import java.io.File;

import com.miratra.common.gui.Dispatch;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The executables-verification job of the executables page: checks the Mercurial and DeepGit
 * executables off the display thread, then runs callback there, or shows what failed.
 */
final class ExecutablesCheck implements Runnable {
	final ExecutablesPanel settings;
	/** The DeepGit executable. */
	final File executable;
	final Runnable callback;
	private final File hgExecutable;
	private final GitSettings gitSettings;
	private final ProgressMonitor monitor;

	ExecutablesCheck(@NotNull ExecutablesPanel settings, @Nullable File hgExecutable, @Nullable File executable, @NotNull GitSettings gitSettings, @NotNull Runnable callback, @NotNull ProgressMonitor monitor) {
		this.settings = settings;
		this.hgExecutable = hgExecutable;
		this.executable = executable;
		this.gitSettings = gitSettings;
		this.callback = callback;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		TaskStep step = new ExecutableCheckRunner(this);
		// A null DeepGit path passes; any other path that canExecute rejects selects the DeepGit
		// failure.
		if (executable != null && !executable.canExecute()) {
			step = new DeepGitVerificationFailure(this);
		}
		// The Mercurial check runs after the DeepGit one, so a Mercurial failure replaces a
		// DeepGit failure.
		if (hgExecutable != null) {
			try {
				MercurialExecutableChecker.checkExecutable(hgExecutable, gitSettings);
			}
			catch (OperationException ex) {
				step = new HgVerificationFailure(this, new LoadException(ex.getMessage(), ex.getDetails()));
			}
		}
		// Copied to a final local because the lambda cannot capture the reassigned step.
		final TaskStep result = step;
		Dispatch.runAsync(() -> result.runInEdt(monitor));
	}
}
