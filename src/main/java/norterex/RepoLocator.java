package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** Finds the work tree a directory belongs to. */
public final class RepoLocator {
	private RepoLocator() {
	}

	/** The nearest directory at or above dir holding .git; dir itself when there is none. */
	@NotNull
	public static RepoKey locate(@NotNull File dir) {
		for (File candidate = dir.getAbsoluteFile(); candidate != null; candidate = candidate.getParentFile()) {
			if (new File(candidate, ".git").exists()) {
				final File root = candidate;
				return () -> root;
			}
		}
		return () -> dir;
	}
}
