/*
 * Runs a check-out through Checkout, optionally wrapping it in git stash push and stash pop so
 * local changes survive. The git helper runs one git command in the repository directory, logging
 * it and collecting its output. The change listener is notified, and any stash popped, even when
 * the check-out throws.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks out a ref with git, optionally stashing local changes first and restoring them after.
 */
final class CheckOutRunner {
	private CheckOutRunner() {
	}

	static void execute(@NotNull CommitRef target, boolean quiet, @Nullable String newBranch, boolean keepOtherWorktrees, @NotNull ExecContext context, @NotNull GraphRequest request, @NotNull OutputSink sink,
	                    @NotNull CommandListener listener, @NotNull String title, boolean stashChanges, boolean force, @NotNull Progress progress, @NotNull CancelCheck cancel, @NotNull ContentKey key) throws OperationException {
		progress.setMessage(title + " " + Branch.of(target));
		JGitRepository repository = request.getRepository();
		boolean stashed = false;
		// Stashing applies only to an unforced check-out.
		if (stashChanges && !force) {
			// A stash entry is made only if there are local changes; compare refs/stash around it.
			String before = git(request, key, sink, false, "rev-parse", "-q", "--verify", "refs/stash");
			git(request, key, sink, true, "stash", "push", "-m", title + " " + Branch.of(target));
			// rev-parse yields null when refs/stash is absent, so the very first stash also counts
			// as a change, from null to an id.
			stashed = !Objects.equals(before, git(request, key, sink, false, "rev-parse", "-q", "--verify", "refs/stash"));
		}
		try {
			new Checkout(key, request.getExecutor(), repository, repository::getJGitRepository).checkout(target, newBranch, force, quiet, keepOtherWorktrees, sink.getSink(), progress);
		} finally {
			// Popped in finally so the changes come back even after a failed check-out; a failing
			// pop throws OperationException because it is required.
			if (stashed) {
				git(request, key, sink, true, "stash", "pop");
			}
			listener.onChange(context, ChangeKind.CHANGE, false);
		}
	}

	/** The command's output, or null if it failed and need not succeed. */
	static String git(GraphRequest request, ContentKey key, OutputSink sink, boolean required, String command, String... args) throws OperationException {
		sink.getSink().logCommand(key.getDirectory(), Arrays.asList(args));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		int rc = request.getExecutor().execute(command, key.getDirectory(), out, err, java.io.InputStream.nullInputStream(), false, null, null, sink.getSink(), args);
		if (rc != 0 && required) {
			throw new OperationException("git " + command + " failed.", err.toString());
		}
		// Output is trimmed, so rev-parse yields the bare id, which can be compared directly.
		return rc == 0 ? out.toString().trim() : null;
	}
}
