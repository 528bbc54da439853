package norterex;

import java.io.File;

/** A file of a repository: the repository's key and the path within it. */
public interface FileLocation {
	ContentKey getKey();

	RepoPath getPath();

	/** The file in the working tree. */
	default File getFile() {
		return getKey().resolve(getPath());
	}
}
