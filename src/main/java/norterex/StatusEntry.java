/*
 * Read-only status of one path across tree and index: ids, modes, sizes, stage, rename paths,
 * children, flags and a Digest16 version.
 */
package norterex;

import java.util.List;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;

public interface StatusEntry {
	FileMode getTreeFileMode();

	FileMode getIndexFileMode();

	ObjectId getIndexId();

	ObjectId getTreeId();

	int getIndexBits();

	RepoPath getPath();

	ChangeType getChangeType();

	List getOldPaths();

	List getNewPaths();

	RepoPath getOldPath();

	List getChildren();

	boolean isAssumeUnchanged();

	boolean isStaged();

	boolean isConflicted();

	long getTreeSizeBytes();

	long getIndexSizeBytes();

	int getStage();

	Digest16 getVersion();
}
