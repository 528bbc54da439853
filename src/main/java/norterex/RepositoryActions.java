package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Fetch, pull, push, merge and rebase of the window's repository with the git executable; the
 * current branch is merged with or rebased onto its tracked branch.
 */
public final class RepositoryActions {
	private RepositoryActions() {
	}

	public static ActionBase createFetch(RepositoryChecker checker, RepositoryModel repository, LabelRefresher labelRefresher) {
		return create("Fetch", true, false, checker, repository, labelRefresher, "fetch", "--all");
	}

	public static ActionBase createPull(RepositoryChecker checker, RepositoryModel repository, LabelRefresher labelRefresher) {
		return create("Pull", true, true, checker, repository, labelRefresher, "pull");
	}

	public static ActionBase createPush(RepositoryChecker checker, RepositoryModel repository, LabelRefresher labelRefresher) {
		return create("Push", true, false, checker, repository, labelRefresher, "push");
	}

	public static ActionBase createMerge(RepositoryChecker checker, RepositoryModel repository, LabelRefresher labelRefresher) {
		return create("Merge", false, true, checker, repository, labelRefresher, "merge", "@{upstream}");
	}

	public static ActionBase createRebase(RepositoryChecker checker, RepositoryModel repository, LabelRefresher labelRefresher) {
		return create("Rebase", false, true, checker, repository, labelRefresher, "rebase", "@{upstream}");
	}

	private static ActionBase create(String title, boolean remote, boolean changesWorkingTree, RepositoryChecker checker, RepositoryModel repository, LabelRefresher labelRefresher, String... args) {
		return new ActionBase(title) {
			@Override
			protected boolean isApplicable() {
				return repository.isLoaded() && !(changesWorkingTree && repository.isReadOnly());
			}

			@Override
			protected void perform() {
				if (!checker.check(title, remote, changesWorkingTree)) {
					return;
				}
				runGit(title, checker.getRoot(), checker.getEdtContext(), output -> {
					labelRefresher.refreshLabels();
					Dialogs.showMessage(title, "git " + args[0] + " has finished.", output.trim().isEmpty() ? null : output.trim(), false, checker.getEdtContext().getShell());
				}, args);
			}
		};
	}

	/**
	 * Runs git with the arguments in the root on a background thread. Then, on the UI thread, the
	 * repository is refreshed and done gets the output, or the error is shown.
	 */
	static void runGit(@NotNull String title, @NotNull File root, @NotNull EdtContext edtContext, @NotNull Consumer<String> done, @NotNull String... args) {
		// The main window's Output view shows the command and its output.
		runGit(title, root, edtContext, edtContext instanceof MainWindow.Window ? ((MainWindow.Window)edtContext).output.createSession(() -> "git " + args[0]) : null, Map.of(), done, args);
	}

	/** As runGit, with the command, its output and its result in the session's entry (none without one), and the variables added to git's environment. */
	static void runGit(@NotNull String title, @NotNull File root, @NotNull EdtContext edtContext, Session session, @NotNull Map<String, String> environment, @NotNull Consumer<String> done, @NotNull String... args) {
		List<String> command = new ArrayList<>(Arrays.asList(GitSettings2.configured().getPath(), "-c", "color.ui=false"));
		command.addAll(Arrays.asList(args));
		new Thread(() -> {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ByteArrayOutputStream err = new ByteArrayOutputStream();
			int rc;
			try {
				rc = AskPassSession.execute(command, environment, root, edtContext, out, err);
			}
			catch (CommandException ex) {
				rc = -1;
				err.writeBytes(String.valueOf(ex.getMessage()).getBytes(StandardCharsets.UTF_8));
			}
			int exitCode = rc;
			if (session != null) {
				session.asSink().getSink().logCommand(root, command);
				out.toString(StandardCharsets.UTF_8).lines().forEach(session.asSink()::writeOutput);
				err.toString(StandardCharsets.UTF_8).lines().forEach(session.asSink()::writeError);
				session.finishWith(exitCode == 0 ? "Completed" : "Failed", exitCode != 0);
			}
			edtContext.getShell().getDisplay().asyncExec(() -> {
				RepositoryRefresh.schedule(root, RefreshScope.DEFAULT);
				RepositoryRefresh.flush();
				if (exitCode == 0) {
					done.accept(out.toString(StandardCharsets.UTF_8));
				}
				else {
					// git writes some failures (e.g. merge conflicts) to its standard output.
					ErrorDialogs.showError(new OperationException(title + ": git " + args[0] + " has failed.", (out.toString(StandardCharsets.UTF_8) + err.toString(StandardCharsets.UTF_8)).trim()), true, edtContext);
					if (List.of("merge", "pull", "cherry-pick", "rebase").contains(args[0])) {
						LocalChangeActions.resolveAfter(root, edtContext);
					}
				}
			});
		}, "git " + args[0]).start();
	}
}
