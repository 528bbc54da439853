package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** A root of a repository model: the repository itself or a submodule. */
public interface RepoRoot {
	@NotNull File getDirectory();
}
