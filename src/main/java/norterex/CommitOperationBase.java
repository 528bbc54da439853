package norterex;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A history rewrite as a repository command. The subclass names the commit to rewrite (resolve,
 * or createPlan), re-creates it and picks the later commits (performOperation, or cherryPick) on
 * the detached HEAD; then the branch follows and the page selects the result. A failed step
 * leaves the branch as it was.
 */
public abstract class CommitOperationBase implements CommandHandler {
	private final String title;
	private final BranchEntry entry;
	private final OutgoingCommitsPage page;
	private final EdtContext context;

	protected CommitOperationBase(@NotNull String title, @NotNull BranchEntry entry, @NotNull OutgoingCommitsPage page, @NotNull Handler options, @NotNull EdtContext context) {
		this.title = title;
		this.entry = entry;
		this.page = page;
		this.context = context;
	}

	/** GitRepo(GitRepo(commits to rewrite, with descendants), end). */
	@NotNull
	protected GitRepo resolve(@NotNull JGitRepository repository) throws OperationException {
		return createPlan(repository);
	}

	@NotNull
	protected GitRepo createPlan(@NotNull JGitRepository repository) throws OperationException {
		return resolve(repository);
	}

	/** Re-creates the rewritten commit, picks the commits after it and returns the commit to select. */
	protected Commit performOperation(@NotNull List commits, Object tree, CherryPickContext context, @NotNull Progress progress) throws OperationException {
		return cherryPick(commits, tree, (CherryPicker) context, progress);
	}

	protected Commit cherryPick(@NotNull List commits, Object tree, CherryPicker picker, @NotNull Progress progress) throws OperationException {
		return performOperation(commits, tree, picker, progress);
	}

	@Override
	public Set getCommands() {
		return Collections.singleton(entry.getDirectory());
	}

	@Override
	public EdtAction execute(Object factory, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		return runWithCallback((RepositorySessionFactory) factory, sink, listener, progress, cancel);
	}

	public TaskStep runWithCallback(@NotNull RepositorySessionFactory factory, @NotNull OutputSink output, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		progress.setMessage(title);
		GraphRequest request = factory.open(entry);
		final Commit result;
		try {
			JGitRepository repository = request.getRepository();
			Set roots = (Set) ((GitRepo) resolve(repository).getFirst()).getFirst();
			result = RewriteOperation.rewrite(request, output.getSink(), roots, (picker, chain) -> performOperation(chain.subList(1, chain.size()), null, picker, progress));
		}
		finally {
			request.close();
			RepositoryRefresh.schedule(entry.getDirectory(), RefreshScope.DEFAULT);
		}
		final File root = entry.getDirectory();
		return new TaskStep() {
			@Override
			public void runInEdt(@NotNull EdtContext edt) {
				page.applyChange((RepoKey) () -> root, result);
			}
		};
	}
}
