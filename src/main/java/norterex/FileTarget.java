package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** A file of a repository that an outside tool is started on. */
public final class FileTarget {
	private final BranchEntry repository;
	private final FileEntry file;

	public FileTarget(@NotNull BranchEntry repository, @NotNull FileEntry file) {
		this.repository = repository;
		this.file = file;
	}

	public @NotNull File getRoot() {
		return repository.getDirectory();
	}

	public @NotNull File getFile() {
		return file.getFile().getFile();
	}

	public @NotNull RepoPath getPath() {
		return file.getFile().getPath();
	}
}
