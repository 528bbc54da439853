/*
 * FileEntryInfo that carries only a path and a type. getFile and getLinkText return null, both
 * flags are false and the three long values are -1, so FileStatusView.isOnDisk reports false for
 * it.
 */
package norterex;

import java.io.File;

class PlainEntryInfo implements FileEntryInfo {
	private final RepoPath path;
	private final FileType entryId;

	public PlainEntryInfo(RepoPath path, FileType objectId) {
		this.path=path;
		this.entryId=objectId;
	}

	@Override
	public RepoPath getPath() {
		return path;
	}

	@Override
	public FileType getObjectId() {
		return this.entryId;
	}

	@Override
	public File getFile() {
		return null;
	}

	@Override
	public boolean isSymlink() {
		return false;
	}

	@Override
	public boolean isDirectory() {
		return false;
	}

	@Override
	public long getSize() {
		return -1L;
	}

	@Override
	public long getModified() {
		return -1L;
	}

	@Override
	public long getLength() {
		return -1L;
	}

	@Override
	public String getLinkText() {
		return null;
	}
}
