package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** A file of a repository that an outside tool is started on. */
public final class FileTarget {
	private final BranchEntry repository;
	private final RepoPath path;

	public FileTarget(@NotNull BranchEntry repository, @NotNull RepoPath path) {
		this.repository = repository;
		this.path = path;
	}

	public @NotNull File getRoot() {
		return repository.getDirectory();
	}

	public @NotNull File getFile() {
		return new File(getRoot(), path.getOsPath());
	}

	public @NotNull RepoPath getPath() {
		return path;
	}
}
