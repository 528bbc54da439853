/*
 * Lists the entries that differ between a commit's tree and each parent's tree and hands each one,
 * as a DiffEntry, to a visitor. walk opens one RevWalk and one TreeWalk and reuses the TreeWalk
 * for every parent by resetting it. A commit without parents is compared with an empty tree, so
 * each of its files comes through as added. visit optionally folds deletes and adds into renames
 * or copies and drops submodule entries unless includeSubmodules is set.
 */
package norterex;

import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;

/**
 * Walks the changed entries between a commit and its parents and hands each to a DiffVisitor.
 */
final class DiffWalker {
	private final JGitRepository repo;
	private final boolean detectRenames;
	private final boolean includeSubmodules;

	DiffWalker(JGitRepository repo, boolean detectRenames, boolean includeSubmodules) {
		this.repo = repo;
		this.detectRenames = detectRenames;
		this.includeSubmodules = includeSubmodules;
	}

	/** With no parents the commit is compared with an empty tree. */
	@SneakyThrows
	void walk(List parents, Commit commit, DiffVisitor visitor) throws CancelledException {
		org.eclipse.jgit.lib.Repository repository = repo.getRepository();
		try (RevWalk revWalk = new RevWalk(repository); TreeWalk walk = new TreeWalk(repository)) {
			// Parsed once and reused as the second tree of every pair.
			RevCommit revCommit = revWalk.parseCommit(ObjectIds.toObjectId(commit));
			walk.setRecursive(true);
			// Recursive walking yields file paths rather than directories, and ANY_DIFF skips
			// entries identical in both trees.
			walk.setFilter(TreeFilter.ANY_DIFF);
			for (Commit parent : (List<Commit>)parents) {
				// Clears the previous pair's trees; a merge with two parents reaches the visitor
				// once per parent, so a path changed against both is visited twice.
				walk.reset();
				walk.addTree(revWalk.parseCommit(ObjectIds.toObjectId(parent)).getTree());
				walk.addTree(revCommit.getTree());
				visit(walk, parent, commit, visitor);
			}
			if (parents.isEmpty()) {
				walk.reset();
				walk.addTree(new EmptyTreeIterator());
				walk.addTree(revCommit.getTree());
				visit(walk, null, commit, visitor);
			}
		}
	}

	private void visit(TreeWalk walk, Commit parent, Commit commit, DiffVisitor visitor) throws java.io.IOException {
		// DiffEntry.scan needs a walk holding exactly two trees, old side first.
		List<org.eclipse.jgit.diff.DiffEntry> entries = org.eclipse.jgit.diff.DiffEntry.scan(walk);
		if (detectRenames) {
			// A new detector per tree pair; compute replaces matching delete and add entries with
			// RENAME or COPY entries.
			org.eclipse.jgit.diff.RenameDetector renames = new org.eclipse.jgit.diff.RenameDetector(repo.getRepository());
			renames.addAll(entries);
			entries = renames.compute();
		}
		for (org.eclipse.jgit.diff.DiffEntry entry : entries) {
			boolean deleted = entry.getChangeType() == org.eclipse.jgit.diff.DiffEntry.ChangeType.DELETE;
			// A deleted entry has no new side, so its mode and path come from the old side.
			FileMode mode = deleted ? entry.getOldMode() : entry.getNewMode();
			boolean submodule = mode == FileMode.GITLINK;
			if (submodule && !includeSubmodules) {
				continue;
			}
			String path = deleted ? entry.getOldPath() : entry.getNewPath();
			boolean moved = entry.getChangeType() == org.eclipse.jgit.diff.DiffEntry.ChangeType.RENAME || entry.getChangeType() == org.eclipse.jgit.diff.DiffEntry.ChangeType.COPY;
			// The parent side is null for an added file; the commit side is read through the path.
			Commit parentSide = entry.getChangeType() == org.eclipse.jgit.diff.DiffEntry.ChangeType.ADD ? null : parent;
			// Only renames and copies carry the old path; submodule links are typed SUBMODULE, all
			// else BLOB.
			visitor.visit(new DiffEntry(submodule ? ObjectType.SUBMODULE : ObjectType.BLOB, RepoPath.of(path), parentSide, commit, moved ? new PathPair(RepoPath.of(entry.getOldPath())) : null));
		}
	}
}
