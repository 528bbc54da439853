package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.treewalk.TreeWalk;

import lombok.SneakyThrows;

/** Follows a path across renames between two trees of a repository. */
final class TreeDiffer {
	private final Repository repository;

	private TreeDiffer(Repository repository) {
		this.repository = repository;
	}

	static TreeDiffer forRepository(Repository repository) {
		return new TreeDiffer(repository);
	}

	/**
	 * The path in oldTree of what is at path in newTree when it was renamed or copied there;
	 * null when the path did not move.
	 */
	@SneakyThrows(IOException.class)
	TreeDiffResult diff(RevTree oldTree, RevTree newTree, RepoPath path) {
		try (TreeWalk walk = new TreeWalk(repository)) {
			walk.setRecursive(true);
			walk.addTree(oldTree);
			walk.addTree(newTree);
			RenameDetector detector = new RenameDetector(repository);
			detector.addAll(DiffEntry.scan(walk));
			List<DiffEntry> entries = detector.compute();
			for (DiffEntry entry : entries) {
				if ((entry.getChangeType() == DiffEntry.ChangeType.RENAME || entry.getChangeType() == DiffEntry.ChangeType.COPY) && entry.getNewPath().equals(path.getPath())) {
					return new TreeDiffResult(RepoPath.of(entry.getOldPath()));
				}
			}
			return null;
		}
	}
}
