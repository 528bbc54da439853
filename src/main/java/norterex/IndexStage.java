package norterex;

import org.eclipse.jgit.dircache.DirCacheEntry;

/**
 * The stage of an index entry: merged, or one side of a conflict.
 */
public enum IndexStage {
	MERGED(DirCacheEntry.STAGE_0),
	BASE(DirCacheEntry.STAGE_1),
	OURS(DirCacheEntry.STAGE_2),
	THEIRS(DirCacheEntry.STAGE_3);

	private final int value;

	IndexStage(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
