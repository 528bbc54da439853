/*
 * Background command that stops the git-svn clone warning for one repository. It opens the
 * repository, sets a false warn-for-compatibility-mode flag in its config, saves the config, and
 * then reports the problem as handled.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CompatibilityModeTask extends BaseCommand {
	final SvnCloneWarning owner;
	final ProblemHandle job;

	CompatibilityModeTask(SvnCloneWarning owner, Token token, ProblemHandle job) {
		super(token);
		this.owner = owner;
		this.job = job;
	}

	@Override
	protected EdtAction runCommand(@NotNull Progress progress, @NotNull CancelCheck cancel, @NotNull EdtContext context) throws OperationException {
		GraphRequest session = owner.context.owner.settings.createRequest(new Keys(owner.directory));
		try {
			RepoMonitor connection = session.open();
			// An inactive connection ends the command with no config write and no notification.
			if (!connection.isActive())
				return null;
			RepoConfig config = connection.getConfigSession();
			config.setBoolean("norterex", null, "warn-for-compatibility-mode", false);
			config.save();
		} catch (CommandException e) {
			throw GitExceptions.wrap(e);
		} finally {
			// The request is closed on every path, including the early return and a wrapped
			// CommandException.
			session.close();
		}

		// This is reached only after a successful save, and it passes the same problem handle with
		// showDetails false.
		owner.context.owner.problemNotifier.notifyProblem(job, false);
		return null;
	}
}
