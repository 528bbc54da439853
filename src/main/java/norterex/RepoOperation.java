/*
 * Base for commands bound to one repository. The repository directory is the handler's only
 * command key. execute opens a session on the key through the passed session factory, hands it to
 * the subclass's execute, and closes it afterwards even when that throws.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A command on one repository, run with a session on it; the command gets the window's
 * repository operations.
 */
abstract class RepoOperation implements CommandHandler {
	private final RepoKey key;

	protected RepoOperation(@NotNull RepoKey key) {
		this.key = key;
	}

	protected abstract EdtAction execute(RepoInfo repoInfo, GraphRequest graphRequest, OutputSink outputSink, CommandListener commandListener, Progress progress, CancelCheck cancelCheck) throws OperationException;

	@Override
	public Set getCommands() {
		return Collections.singleton(key.getDirectory());
	}

	@Override
	public EdtAction execute(Object command, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		GraphRequest request = ((RepositorySessionFactory) command).open(key);
		try {
			// The repository info passed down is a lambda giving the key's directory.
			return execute(key::getDirectory, request, sink, listener, progress, cancel);
		} finally {
			request.close();
		}
	}
}
