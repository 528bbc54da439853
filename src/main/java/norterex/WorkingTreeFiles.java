package norterex;

import java.io.File;

/** The files of a repository's working tree, by path. */
public interface WorkingTreeFiles {
	File getFile(RepoPath path);
}
