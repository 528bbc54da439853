package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Rebases with the git executable: a branch's commits after a base onto a target commit, or one
 * step (--continue, --skip, --abort) of a halted rebase.
 */
public class RebaseOperation implements AbortableCommand {
	@NotNull
	private final ContentKey key;
	@NotNull
	private final List<String> args;

	/**
	 * Moves the commits of change after base onto the target; interactive rebases are not run from
	 * here, autoStash stashes local changes around the rebase.
	 */
	public RebaseOperation(@NotNull ContentKey key, @NotNull CommitTarget onto, boolean interactive, @NotNull Branch change,
			@NotNull Commit base, boolean autoStash, @NotNull ActionServices services, @NotNull EdtContext context) {
		this.key = key;
		this.args = new ArrayList<>(Arrays.asList("--onto", onto.getRef().getRevision(), base.getName(), change.getName()));
		if (autoStash) {
			args.add(0, "--autostash");
		}
	}

	protected RebaseOperation(@NotNull RepoNode node, @NotNull String step) {
		this.key = new Keys(node.getDirectory());
		this.args = Collections.singletonList(step);
	}

	@Override
	public Set getCommands() {
		return Collections.singleton(key.getDirectory());
	}

	@Override
	public EdtAction execute(Object target, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		progress.setMessage("Rebasing");
		GraphRequest request = ((RepositorySessionFactory) target).open(key);
		try {
			new Rebase(key.getDirectory(), request.getExecutor()).run(args);
		} finally {
			request.close();
			RepositoryRefresh.schedule(key.getDirectory(), RefreshScope.DEFAULT);
			RepositoryRefresh.flush();
		}
		return null;
	}

	private static final class Rebase extends GitCommand {
		Rebase(File directory, GitRunner runner) {
			super(directory, runner);
		}

		void run(List<String> args) {
			execute("rebase", args, CommandOutputListener.DEFAULT);
		}
	}
}
