package norterex;

import java.io.File;

import org.eclipse.jgit.lib.ObjectId;

/**
 * A branch of a repository: its name, tip commit and the branch it tracks (null if none).
 */
public interface BranchInfo {
	String getName();

	File getRepositoryDirectory();

	ObjectId getCommit();

	String getTrackedBranch();
}
