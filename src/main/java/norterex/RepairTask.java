/*
 * Background command that rewrites a repository's absolute path settings as relative ones. It
 * converts the work tree setting and the gitdir file only when each one is flagged absolute, then
 * reports the problem as handled.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Handler class for repairing repository.
 */
class RepairTask extends BaseCommand {
	final AbsolutePathConfigProblem owner;
	final ProblemHandle task;

	RepairTask(AbsolutePathConfigProblem owner, Token token, ProblemHandle task) {
		super(token);
		this.owner = owner;
		this.task = task;
	}

	@Override
	protected EdtAction runCommand(@NotNull Progress progress, @NotNull CancelCheck cancel, @NotNull EdtContext context) throws OperationException {
		try {
			// The steps run in order, so if the first throws, the second is not attempted.
			if (owner.coreWorktreeAbsolute)
					RepositoryModelManager.makeWorkTreeRelative(owner.file, owner.owner.owner.clientEnvironment);
			if (owner.gitdirAbsolute)
				RepositoryModelManager.makeGitDirFileRelative(owner.file);
		} catch (IOException e) {
			throw new OperationException(e);
		}

		owner.owner.owner.problemNotifier.notifyProblem(task, false);
		return null;
	}
}
