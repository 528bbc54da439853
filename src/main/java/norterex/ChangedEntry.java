/*
 * Holds the status of one repository path: tree and index ids, file modes and sizes, the index
 * stage, flags and a Digest16 version. The constructor fixes the tree and index facts. The setters
 * add the change type, rename paths, children and the staging or conflict flags after
 * construction. Until a setter runs, its getter returns null, false or the unchanged default. The
 * object is mutable and has no synchronization.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;

class ChangedEntry implements StatusEntry {
	private final RepoPath path;
	private final ObjectId treeId;
	private final byte[] treeContent;
	private final FileMode treeFileMode;

	private final ObjectId indexId;
	private final FileMode indexFileMode;

	private final boolean assumeUnchanged;
	private final boolean conflicted;
	private final boolean staged;
	private final long treeSize;
	private final long indexSize;
	private final int stage;
	private boolean staged2;
	private boolean conflicted2;
	private int indexBits;
	private ChangeType changeType;
	private List oldPaths;
	private List newPaths;
	private List children;
	private RepoPath oldPath;
	private List childList;
	private Digest16 version;

	/**
	 * Path, content and version must be non-null, and the number in each message is that
	 * parameter's position. statusInxStaged seeds the flag that isStaged reports.
	 */
	public ChangedEntry(RepoPath path, byte[] content, ObjectId treeId, FileMode treeFileMode, ObjectId inxId, FileMode inxFileMode, int indexBits, boolean statusInxAssumeUnchanged, boolean statusInxStaged, boolean conflicted, long treeSize, long indexSize, int indexStage, boolean staged, Digest16 version) {
		if (path == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		else if (content == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		}
		else if (version == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 14));
		}
		else {
			// Starts as unchanged, so getChangeType gives unchanged rather than null until
			// setChangeType is called.
			this.changeType=ChangeType.unchanged;
			this.path=path;
			this.treeContent=content;
			this.treeFileMode=treeFileMode;
			this.treeId=treeId;
			this.indexFileMode=inxFileMode;
			this.indexId=inxId;
			this.indexBits=indexBits;
			this.assumeUnchanged=statusInxAssumeUnchanged;
			this.staged2=statusInxStaged;
			this.conflicted=conflicted;
			this.treeSize=treeSize;
			this.indexSize=indexSize;
			this.stage=indexStage;
			this.staged=staged;
			this.version=version;
		}
	}

	@Override
	public String toString() {
		return this.path + " treeId=" + this.treeId + ";treeFileMode=" + this.treeFileMode + ";indexId=" + this.indexId + ";indexFileMode=" + this.indexFileMode + ";modification=" + this.changeType;
	}

	@Override
	public FileMode getTreeFileMode() {
		FileMode mode=treeFileMode;

		return mode;
	}

	@Override
	public FileMode getIndexFileMode() {
		FileMode mode=indexFileMode;

		return mode;
	}

	@Override
	public ObjectId getIndexId() {
		ObjectId id=this.indexId;

		return id;
	}

	@Override
	public ObjectId getTreeId() {
		return treeId;
	}

	@Override
	public int getIndexBits() {
		return this.indexBits;
	}

	@Override
	public RepoPath getPath() {
		return path;
	}

	@Override
	public ChangeType getChangeType() {
		return changeType;
	}

	@Override
	public List getOldPaths() {
		List list=oldPaths;

		return list;
	}

	@Override
	public List getNewPaths() {
		List list=newPaths;

		return list;
	}

	@Override
	public RepoPath getOldPath() {
		return oldPath;
	}

	@Override
	public boolean isAssumeUnchanged() {
		return this.assumeUnchanged;
	}

	@Override
	public long getTreeSizeBytes() {
		return this.treeSize;
	}

	@Override
	public long getIndexSizeBytes() {
		return this.indexSize;
	}

	@Override
	public int getStage() {
		return this.stage;
	}

	@Override
	public Digest16 getVersion() {
		return version;
	}

	/**
	 * Returns a read-only view of the entries added through addChild, or an empty list when there
	 * are none. The list passed to setChildren is returned only by getChildEntries.
	 */
	@Override
	public List getChildren() {
		List list=childList!=null?Collections.unmodifiableList(childList):Collections.emptyList();

		if (list == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		else {
			return list;
		}
	}

	/**
	 * Reflects the statusInxStaged constructor argument until setStaged replaces it.
	 */
	@Override
	public boolean isStaged() {
		return this.staged2;
	}

	/**
	 * False until markConflicted is called; the conflicted constructor argument does not feed this
	 * flag.
	 */
	@Override
	public boolean isConflicted() {
		return this.conflicted2;
	}

	public List getChildEntries() {
		return this.children;
	}

	public void setIndexBits(int indexBits) {
		this.indexBits=indexBits;
	}

	public void setChangeType(ChangeType changeType) {
		this.changeType=changeType;
	}

	public void setOldPaths(List oldPaths) {
		this.oldPaths=oldPaths;
	}

	public void setNewPaths(List paths) {
		this.newPaths=paths;
	}

	public void setChildren(List entries) {
		this.children=entries;
	}

	public void setOldPath(RepoPath path) {
		this.oldPath=path;
	}

	public void setVersion(Digest16 digest) {
		this.version=digest;
	}

	public byte[] getContent() {
		return this.treeContent;
	}

	/**
	 * Creates the list lazily on the first child, so entries without children keep childList null.
	 */
	public void addChild(ChangedEntry child) {
		if (childList == null) {
			childList=new ArrayList();
		}

		childList.add(child);
	}

	public void setStaged(boolean state) {
		this.staged2=state;
	}

	public void markConflicted() {
		this.conflicted2=true;
	}
}
