/*
 * Read-only view of one entry together with its BlobSource, answering type, flag, size, file and
 * link-text queries. It only forwards to a FileEntryInfo, either one passed in directly or an
 * adapter built around a FileInfo.
 */
package norterex;

import java.io.File;

class FileStatusView {
	private final FileEntryInfo entry;
	private final BlobSource treeInfo;

	public FileStatusView(FileEntryInfo entry, BlobSource treeInfo) {
		this.entry=entry;
		this.treeInfo=treeInfo;
	}

	/** A scanned file as the status scanner reads it: the executable flag, modification and creation time, and size. */
	public FileStatusView(FileInfo file, BlobSource treeInfo) {
		// Through this adapter, isTracked yields the executable flag, getSize the last-modified
		// time, getTreeSize the creation time and getIndexSize the byte size.
		this(new FileEntryInfo() {
			public RepoPath getPath() { return file.getLocation(); }
			public FileType getObjectId() { return file.getType(); }
			public File getFile() { return file.getFile(); }
			public boolean isSymlink() { return file.getType() == FileType.SYMLINK; }
			public boolean isDirectory() { return file.isExecutable(); }
			public long getSize() { return file.getLastModified(); }
			public long getModified() { return file.getCreationTime(); }
			public long getLength() { return file.getSize(); }
			public String getLinkText() { return file.getLinkTarget(); }
		}, treeInfo);
	}

	public FileType getObjectId() {
		return entry.getObjectId();
	}

	public boolean isTracked() {
		return entry.isDirectory();
	}

	public long getSize() {
		return entry.getSize();
	}

	public long getTreeSize() {
		return entry.getModified();
	}

	public long getIndexSize() {
		return entry.getLength();
	}

	public String getIdText() {
		return String.valueOf(entry.getFile());
	}

	public String getNameText() {
		return entry.getLinkText();
	}

	/**
	 * False when the entry has no file, as with PlainEntryInfo, or when the file is not a regular
	 * file.
	 */
	public boolean isOnDisk() {
		File file=entry.getFile();

		return file!=null && file.isFile();
	}

	public BlobSource getTreeInfo() {
		return treeInfo;
	}
}
