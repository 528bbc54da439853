package norterex;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;

/** Leaves a halted merge or cherry-pick by resetting to HEAD as the strategy says. */
final class ResetCommand implements AbortableCommand {
	private final BranchEntry branch;
	private final AbortStrategy strategy;

	ResetCommand(BranchEntry branch, AbortStrategy strategy) {
		this.branch = branch;
		this.strategy = strategy;
	}

	@Override
	public Set getCommands() {
		return Collections.singleton(branch.getDirectory());
	}

	@Override
	public EdtAction execute(Object target, OutputSink sink, CommandListener listener, Progress progress, CancelCheck cancel) throws OperationException {
		progress.setMessage("Resetting working tree");
		GraphRequest request = ((RepositorySessionFactory) target).open(branch);
		try {
			Git.wrap(request.getRepository().getJGitRepository()).reset().setMode(strategy.getResetType()).call();
			// The reset keeps the sequencer of a halted pick of several commits; git forgets it.
			if (new File(request.getRepository().getJGitRepository().getDirectory(), "sequencer").isDirectory()) {
				new GitCommand(request.getDirectory(), request.getExecutor()).execute("cherry-pick", Collections.singletonList("--quit"), CommandOutputListener.NONE);
			}
		} catch (GitAPIException e) {
			throw new OperationException(e);
		} finally {
			request.close();
			RepositoryRefresh.schedule(branch.getDirectory(), RefreshScope.DEFAULT);
			RepositoryRefresh.flush();
		}
		return null;
	}
}
