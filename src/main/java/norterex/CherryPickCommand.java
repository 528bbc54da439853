/*
 * Turns the cherry-pick choices into git arguments in the constructor. execute then runs git
 * cherry-pick in the repository directory through a session opened from the target factory.
 * Whatever the outcome, the session is closed, a refresh of the repository is scheduled and
 * flushed, and local change handling follows on the GUI thread.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Cherry-picks commits onto the working tree with the git executable; without commit the changes
 * are only applied (-n), appendSha adds the "cherry picked from" line (-x), and a parent number
 * selects the mainline of a merge commit (-m).
 */
final class CherryPickCommand implements AbortableCommand {
	private final BranchEntry repo;
	private final EdtContext context;
	private final List<String> args = new ArrayList<>();

	CherryPickCommand(@NotNull BranchEntry repo, @NotNull List commits, Integer parentNumber, boolean commit, boolean appendSha,
			Object message, Object author, ActionServices services, CommitCache cache, EdtContext context) {
		this.repo = repo;
		this.context = context;
		if (!commit) {
			args.add("--no-commit");
		}
		if (appendSha) {
			args.add("-x");
		}
		if (parentNumber != null) {
			args.add("-m");
			args.add(String.valueOf(parentNumber));
		}
		// Commit names follow the options, in the given order, and each element is cast to Commit.
		for (Object id : commits) {
			args.add(((Commit) id).getName());
		}
	}

	@Override
	public Set getCommands() {
		// The repository directory is the only entry returned.
		return Collections.singleton(repo.getDirectory());
	}

	@Override
	public EdtAction execute(Object target, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		progress.setMessage("Cherry-picking");
		GraphRequest request = ((RepositorySessionFactory) target).open(repo);
		try {
			new CherryPick(repo.getDirectory(), request.getExecutor()).run(args);
		} finally {
			request.close();
			RepositoryRefresh.schedule(repo.getDirectory(), RefreshScope.DEFAULT);
			RepositoryRefresh.flush();
			com.miratra.q.gui.GuiThread.asyncExec(() -> LocalChangeActions.resolveAfter(repo.getDirectory(), context));
		}
		// No display-thread step is returned; the GUI work was already queued in the finally
		// block.
		return null;
	}

	private static final class CherryPick extends GitCommand {
		CherryPick(File directory, GitRunner runner) {
			super(directory, runner);
		}

		void run(List<String> args) {
			execute("cherry-pick", args, CommandOutputListener.DEFAULT);
		}
	}
}
