package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * Where a refresh reads entries from: the files of the work tree and the HEAD commit.
 */
public interface RefreshSource {
	File getFile(RepoPath path);

	@Nullable
	Commit getHead();
}
