package norterex;

import lombok.SneakyThrows;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;

/**
 * Follows a file across a rename between a parent tree and a commit tree.
 */
public final class RenameDetector {
	private final Repository repository;

	private RenameDetector(Repository repository) {
		this.repository = repository;
	}

	public static RenameDetector create(Repository repository) {
		return new RenameDetector(repository);
	}

	/** The path the file at path in newTree had in oldTree, or null when it was not renamed. */
	@SneakyThrows
	public RenameResult detect(RevTree oldTree, RevTree newTree, RepoPath path) {
		try (TreeWalk walk = new TreeWalk(repository)) {
			walk.setRecursive(true);
			walk.setFilter(TreeFilter.ANY_DIFF);
			walk.addTree(oldTree);
			walk.addTree(newTree);
			org.eclipse.jgit.diff.RenameDetector detector = new org.eclipse.jgit.diff.RenameDetector(repository);
			detector.addAll(DiffEntry.scan(walk));
			for (DiffEntry entry : detector.compute()) {
				if (entry.getChangeType() == DiffEntry.ChangeType.RENAME && entry.getNewPath().equals(path.getPath())) {
					return new RenameResult(RepoPath.of(entry.getOldPath()));
				}
			}
		}
		return null;
	}
}
