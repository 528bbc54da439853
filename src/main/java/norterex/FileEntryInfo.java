package norterex;

import java.io.File;

/**
 * What is known of a file entry: its path, object id, file on disk and file attributes.
 */
interface FileEntryInfo {
	RepoPath getPath();

	FileType getObjectId();

	File getFile();

	boolean isSymlink();

	boolean isDirectory();

	long getSize();

	long getModified();

	long getLength();

	String getLinkText();
}
