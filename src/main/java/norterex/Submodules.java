package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The submodules of a repository: which index entries are submodules, and 'git submodule' runs.
 */
final class Submodules {
	private final ContentKey root;
	private final Repository repository;
	private final GitRunner runner;

	Submodules(@NotNull ContentKey root, @NotNull Repository repository, @NotNull GitRunner runner) {
		this.root = root;
		this.repository = repository;
		this.runner = runner;
	}

	/** Whether the index has a submodule (gitlink) at path. */
	public boolean contains(@NotNull RepoPath path) {
		try {
			final DirCacheEntry entry = repository.readDirCache().getEntry(path.getPath());
			return entry != null && entry.getFileMode() == FileMode.GITLINK;
		}
		catch (IOException e) {
			return false;
		}
	}

	/** Takes the submodule's URL from .gitmodules into its config again. */
	public void reconfigure(@NotNull RepoPath submodule, @NotNull CommandOutputListener listener) throws OperationException {
		git(listener, null, "sync", "--", submodule.getPath());
	}

	/** Initializes and checks out all submodules, recursively. */
	public void run(@NotNull CommandOutputListener listener, @Nullable Progress progress) throws OperationException {
		git(listener, progress, "update", "--init", "--recursive");
	}

	private void git(CommandOutputListener listener, Progress progress, String... args) throws OperationException {
		if (progress != null) {
			progress.setMessage("Updating submodules");
		}
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		if (runner.execute("submodule", root.getDirectory(), new ByteArrayOutputStream(), err, new java.io.ByteArrayInputStream(new byte[0]), false, null, null, listener, args) != 0) {
			throw new OperationException("git submodule " + args[0] + " failed.", err.toString());
		}
	}
}
