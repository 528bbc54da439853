package norterex;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A reordering of the current branch's first-parent history as a repository command. The
 * subclass names the affected commits (collectAffected) and re-applies the commits from the
 * oldest of them up to HEAD (applyAll) on the detached HEAD; then the branch follows. A failed
 * step leaves the branch as it was.
 */
public abstract class RewriteOperation implements CommandHandler {
	private final Repository repo;
	private final MoveCommitsAction action;

	protected RewriteOperation(@NotNull Repository repo, @NotNull MoveCommitsAction action) {
		this.repo = repo;
		this.action = action;
	}

	/** GitRepo(GitRepo(affected commits, with descendants), the commit the rewrite ends at). */
	@NotNull
	protected abstract GitRepo collectAffected(@NotNull History history) throws OperationException;

	/** Re-applies todo (oldest first) and returns the commit to select. */
	protected abstract Commit applyAll(@NotNull List todo, @NotNull HistoryRewriter rewriter, Object previous, @NotNull RewriteState state, @NotNull CommandOutputListener listener, @NotNull Progress progress) throws OperationException;

	/** The steps of a rewrite on the detached HEAD; chain is the first-parent history from the oldest root up to HEAD. */
	interface Picks<T> {
		T run(@NotNull CherryPicker picker, @NotNull List<Commit> chain) throws OperationException;
	}

	/** Starts a CherryPicker at the oldest of roots, runs the picks and moves the branch to the result; a failed step leaves the branch as it was. */
	static <T> T rewrite(@NotNull GraphRequest request, @NotNull CommandOutputListener listener, @NotNull Collection roots, @NotNull Picks<T> picks) throws OperationException {
		CherryPicker picker = new CherryPicker(request, listener);
		try {
			T result = picks.run(picker, picker.start(roots));
			picker.finish();
			return result;
		}
		catch (OperationException | RuntimeException e) {
			picker.rollback();
			throw e;
		}
	}

	protected static void collectAncestry(@NotNull History history, @NotNull Commit base, @NotNull Commit target) throws OperationException {
		history.load(base, target);
	}

	@NotNull
	protected static HistoryStep findStep(@NotNull Commit commit, @NotNull History history) {
		return Assertions.notNull(history.getStep(commit));
	}

	@Override
	public Set getCommands() {
		return Collections.singleton(repo.getDirectory());
	}

	@Override
	public EdtAction execute(Object factory, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		final File root = repo.getDirectory();
		GraphRequest request = ((RepositorySessionFactory) factory).open((ContentKey) () -> root);
		final Commit result;
		try {
			History history = new History(request.getRepository().getJGitRepository());
			GitRepo affected = collectAffected(history);
			result = rewrite(request, sink.getSink(), (Set) ((GitRepo) affected.getFirst()).getFirst(), (picker, chain) -> {
				Map<Commit, String> shaMap = new HashMap<>();
				for (Commit commit : chain) {
					shaMap.put(commit, commit.getName());
				}
				return applyAll(chain, new HistoryRewriter(picker, shaMap, history), affected.getSecond(), new RewriteState(history), sink.getSink(), progress);
			});
		}
		finally {
			request.close();
			RepositoryRefresh.schedule(root, RefreshScope.DEFAULT);
		}
		return context -> action.applyChange(() -> root, result);
	}
}
