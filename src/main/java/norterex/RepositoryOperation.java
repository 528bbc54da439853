/*
 * Base for a command on one repository: the key's directory is the single command reported, and
 * execute wraps the key in a RepoRef, runs the subclass with it as both ref and context, then
 * schedules a default refresh of that directory and flushes, also when the subclass throws.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** A command on one repository; the repository is refreshed afterwards, also when it fails. */
abstract class RepositoryOperation implements AbortableCommand {
	private final ContentKey key;

	protected RepositoryOperation(@NotNull ContentKey key) {
		this.key = key;
	}

	protected RepositoryOperation(@NotNull CachedFileEntry entry) {
		// The key is a lambda over entry.getFile, so each getDirectory call reads the entry again
		// rather than fixing the directory now.
		this(entry::getFile);
	}

	protected abstract void execute(@NotNull RepoRef ref, @NotNull RepoRef context, @NotNull OutputSink output, @NotNull CommandListener commandFactory, @NotNull Progress progress, @NotNull CancelCheck cancelCheck) throws OperationException;

	@Override
	public Set getCommands() {
		return Collections.singleton(key.getDirectory());
	}

	@Override
	public EdtAction execute(Object command, @NotNull OutputSink sink, @NotNull CommandListener listener, @NotNull Progress progress, @NotNull CancelCheck cancel) throws OperationException {
		RepoRef ref = new RepoRef(key);
		try {
			execute(ref, ref, sink, listener, progress, cancel);
		} finally {
			// Being in finally, the refresh also runs after a failure or cancel, and flush hands
			// it on right away.
			RepositoryRefresh.schedule(key.getDirectory(), RefreshScope.DEFAULT);
			RepositoryRefresh.flush();
		}
		// Always null, whatever the subclass did.
		return null;
	}
}
