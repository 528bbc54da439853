package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * A file or directory found when scanning a work tree.
 */
public interface FileInfo {

	RepoPath getLocation();

	File getFile();

	FileType getType();

	boolean isAvailable();

	boolean isExecutable();

	@Nullable
	String getLinkTarget();

	long getLastModified();

	long getCreationTime();

	long getSize();
}
