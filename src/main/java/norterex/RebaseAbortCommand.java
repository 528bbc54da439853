package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.RebaseCommand;
import org.eclipse.jgit.api.errors.GitAPIException;

/** Aborts a halted rebase: the branch and working tree return to where they were before it. */
final class RebaseAbortCommand implements AbortableCommand {
	private final BranchEntry branch;

	/** The strategy is not asked: a rebase abort always restores the original branch. */
	RebaseAbortCommand(BranchEntry branch, AbortStrategy strategy) {
		this.branch = branch;
	}

	@Override
	public Set getCommands() {
		return Collections.singleton(branch.getDirectory());
	}

	@Override
	public EdtAction execute(Object target, OutputSink sink, CommandListener listener, Progress progress, CancelCheck cancel) throws OperationException {
		progress.setMessage("Aborting rebase");
		GraphRequest request = ((RepositorySessionFactory) target).open(branch);
		try {
			Git.wrap(request.getRepository().getJGitRepository()).rebase().setOperation(RebaseCommand.Operation.ABORT).call();
		} catch (GitAPIException e) {
			throw new OperationException(e);
		} finally {
			request.close();
			RepositoryRefresh.schedule(branch.getDirectory(), RefreshScope.LOCAL);
			RepositoryRefresh.flush();
		}
		return null;
	}
}
