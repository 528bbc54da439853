package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The status of one file as a status scan finds it: its index entry (null if it is not in the
 * index) and how its work tree copy differs.
 */
public final class FileChange {

	@NotNull
	private final RepoPath path;
	@Nullable
	private final IndexEntry index;
	@NotNull
	private final ChangeInfo workTree;

	public FileChange(@NotNull RepoPath path, @Nullable IndexEntry index, @NotNull ChangeInfo workTree) {
		this.path = path;
		this.index = index;
		this.workTree = workTree;
	}

	@NotNull
	public RepoPath getPath() {
		return path;
	}

	@NotNull
	public String getName() {
		return path.getName();
	}

	@Nullable
	public IndexEntry getIndex() {
		return index;
	}

	@Nullable
	public IndexEntry getIndexEntry() {
		return index;
	}

	@NotNull
	public ChangeInfo getWorkTree() {
		return workTree;
	}

	@NotNull
	public ChangeRecord getChangeRecord() {
		return workTree;
	}

	@Override
	public String toString() {
		return path + " " + (index != null ? index.getState() : "-") + " " + workTree;
	}
}
