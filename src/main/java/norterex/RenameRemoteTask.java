/*
 * Runs "rename" on the remote for the action's remote node as a single command handler. The node
 * is its only command key. A session opened on that node supplies the directory and git runner,
 * and it is closed afterwards even when the command throws.
 */
package norterex;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Renames a remote with "git remote rename", which also moves its remote branches and updates the
 * tracking config.
 */
final class RenameRemoteTask implements CommandHandler {
	private final ApplyRenameAction action;
	private final String newName;

	RenameRemoteTask(@NotNull ApplyRenameAction action, @NotNull String newName) {
		this.action = action;
		this.newName = newName;
	}

	@Override
	public Set getCommands() {
		return Collections.singleton(action.remoteNode);
	}

	@Override
	public EdtAction execute(Object operations, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		final GraphRequest request = ((RepositorySessionFactory) operations).open(action.remoteNode);
		try {
			progress.setMessage("Renaming remote " + action.oldName + " to " + newName);
			new Remote(request.getDirectory(), request.getExecutor()).run(Arrays.asList("rename", action.oldName, newName));
		}
		finally {
			request.close();
		}
		// Nothing is left to run on the UI thread afterwards.
		return null;
	}

	private static final class Remote extends GitCommand {
		Remote(File directory, GitRunner runner) {
			super(directory, runner);
		}

		void run(List<String> args) {
			// Output goes to the default listener, not to the sink given to execute.
			execute("remote", args, CommandOutputListener.DEFAULT);
		}
	}
}
