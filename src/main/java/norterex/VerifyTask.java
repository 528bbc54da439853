/*
 * Runs each chosen executable with --version and checks its output, then returns an action for the
 * display thread. On success that action hands the paths and the git-flow choice to the controller
 * and runs next; on failure it shows the error.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the chosen Git and Mercurial executables with --version. If they answer, the controller
 * takes the paths and the wizard goes on; otherwise the error is shown and the page stays.
 */
final class VerifyTask implements ProgressHandle {
	private final File git;
	private final boolean gitFlow;
	private final File hg;
	private final ActionController controller;
	private final Runnable next;
	private final ErrorHandlerAdapter errors;

	VerifyTask(@Nullable File git, boolean gitFlow, @Nullable File hg, @NotNull ActionController controller, @NotNull Runnable next,
	           @NotNull GitSettings scheduler, @NotNull ErrorHandlerAdapter errors) {
		this.git = git;
		this.gitFlow = gitFlow;
		this.hg = hg;
		this.controller = controller;
		this.next = next;
		this.errors = errors;
	}

	@Override
	public @Nullable EdtAction run(@NotNull Progress progress, @NotNull CancelCheck cancelCheck) throws ScanException {
		try {
			check(git, "git version");
			// Checks for cancellation between the two runs, so a cancelled task does not go on to
			// Mercurial.
			ScanException.checkCancelled(cancelCheck);
			check(hg, "Mercurial");
		}
		catch (OperationException e) {
			return context -> ErrorDialogs.showError(e, true, errors.getContext());
		}
		return context -> {
			controller.apply(git, hg, null);
			controller.setUseSystemGitFlow(gitFlow);
			next.run();
		};
	}

	private static void check(File exe, String expected) throws OperationException {
		if (exe == null) {
			// An executable that was not chosen is not checked.
			return;
		}
		String output;
		try {
			Process process = new ProcessBuilder(exe.getPath(), "--version").redirectErrorStream(true).start();
			// Output is read on another thread during the wait, so a process that fills its pipe
			// cannot block and run into the timeout.
			CompletableFuture<byte[]> read = CompletableFuture.supplyAsync(() -> {
				try {
					return process.getInputStream().readAllBytes();
				}
				catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
			boolean exited = process.waitFor(10, TimeUnit.SECONDS);
			if (!exited) {
				// After ten seconds the process is killed and its output dropped, which ends in
				// the "not usable" error with empty details.
				process.destroyForcibly();
			}
			output = exited ? new String(read.get(10, TimeUnit.SECONDS)).trim() : "";
			// Usable means exit code 0 and output that contains the expected text, such as "git
			// version" in "git version 2.39.2".
			if (exited && process.exitValue() == 0 && output.contains(expected)) {
				return;
			}
		}
		catch (Exception e) {
			throw new OperationException("Could not run " + exe + ".", e);
		}
		throw new OperationException("The executable " + exe + " is not usable.", output);
	}
}
