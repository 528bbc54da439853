package norterex;

import java.io.File;
import java.util.Collection;

/**
 * Hashes working tree files of a repository the way they would be stored, for content-based renames.
 */
public final class BlobIndex {
	private final File workTree;
	private final BlobIdComputer computer;
	private final CleanFilterFactory filters;

	public BlobIndex(File workTree, BlobIdComputer computer, CleanFilterFactory filters) {
		this.workTree = workTree;
		this.computer = computer;
		this.filters = filters;
	}

	public BlobIdComputer getBlobIdComputer() {
		return computer;
	}

	/** Sources for the given paths, leaving out files larger than limit bytes. */
	public BlobSourceFactory createSourceFactory(Collection<RepoPath> paths, long limit) {
		return BlobSourceFactory.create(workTree, paths, limit, true, filters);
	}
}
