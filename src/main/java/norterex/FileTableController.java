/*
 * Scans the trees of the chosen commits in the background and sends the rows to the owning panel
 * on the UI thread. load records its arguments so refresh can repeat them, bumps the generation
 * counter and schedules listFiles on the session. The UI-thread callback applies only results
 * whose generation still matches, so cancel or a newer load drops older ones.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.AbstractTreeIterator;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.PathFilterGroup;
import org.eclipse.swt.widgets.Control;

/**
 * Loads the files of the selected commits in the background: the changes of a commit against its
 * first parent, or of the top commit against the bottom one, limited to the selected paths and,
 * on request, with the unchanged files. A newer load makes an older result obsolete.
 */
final class FileTableController {
	private final CommitFilesPanel owner;
	private final RepositoryFactory configStore;
	private final Token viewContext;
	private final GitSettings session;
	private final Control parent;
	private Keys keys;
	private SelectedFiles files;
	private List paths = Collections.emptyList();
	private boolean showUnchanged;
	/**
	 * Counts loads and cancels; a result is applied only while this still equals the value its
	 * load took.
	 */
	private int generation;

	FileTableController(CommitFilesPanel owner, RepositoryFactory configStore, Token viewContext, GitSettings session, Control parent) {
		this.owner = owner;
		this.configStore = configStore;
		this.viewContext = viewContext;
		this.session = session;
		this.parent = parent;
	}

	void load(Keys keys, SelectedFiles files, List paths, boolean showUnchanged) {
		this.keys = keys;
		this.files = files;
		this.paths = paths;
		this.showUnchanged = showUnchanged;
		final int current = ++generation;
		// With no selection the table is cleared at once; the counter was already raised, so
		// pending scans are dropped too.
		if (files == null) {
			owner.updateFiles(null, Collections.emptyList(), null);
			return;
		}
		session.schedule(() -> {
			List entries;
			try {
				entries = listFiles(keys, files, paths, showUnchanged);
			}
			catch (IOException e) {
				// A failed scan still posts an empty list, so the table is emptied, and the error
				// message is shown in its own UI task.
				entries = Collections.emptyList();
				final String message = e.getMessage();
				parent.getDisplay().asyncExec(() -> Messages.showError(null, "Could not load the files: " + message, null, false, viewContext.getContext()));
			}
			final List result = entries;
			parent.getDisplay().asyncExec(() -> {
				// Stale or disposed: the result is discarded. The log entry passed along is read
				// from the table when the result is applied, not when the scan was scheduled.
				if (current == generation && !parent.isDisposed()) {
					owner.updateFiles(files.getCommit(), result, (LogEntry)owner.getTable().getSelectedEntry());
				}
			});
		});
	}

	/** Makes the pending load obsolete. */
	void cancel() {
		generation++;
	}

	void refresh() {
		load(keys, files, paths, showUnchanged);
	}

	private static List listFiles(Keys keys, SelectedFiles files, List paths, boolean showUnchanged) throws IOException {
		List entries = new ArrayList();
		try (Repository repository = new FileRepositoryBuilder().findGitDir(keys.getDirectory()).setMustExist(true).build();
			 RevWalk walk = new RevWalk(repository);
			 TreeWalk treeWalk = new TreeWalk(repository)) {
			RevCommit commit = walk.parseCommit(files.getCommit());
			// The base is the comparison's bottom commit, else the first parent; a root commit has
			// none, so the empty tree makes every file show as added.
			RevCommit base = files.isComparison() ? walk.parseCommit(files.getBaseCommit())
				: commit.getParentCount() > 0 ? walk.parseCommit(commit.getParent(0)) : null;
			treeWalk.setRecursive(true);
			treeWalk.addTree(base != null ? parser(repository, base.getTree()) : new EmptyTreeIterator());
			treeWalk.addTree(parser(repository, commit.getTree()));
			List filters = new ArrayList();
			for (Object path : paths) {
				// The repository root means no restriction, so it adds no filter; with no other
				// path the walk stays unfiltered.
				if (!((RepoPath)path).isRoot()) {
					filters.add(((RepoPath)path).getPath());
				}
			}
			if (!filters.isEmpty()) {
				treeWalk.setFilter(PathFilterGroup.createFromStrings(filters));
			}
			List<DiffEntry> scanned = DiffEntry.scan(treeWalk);
			RenameDetector detector = new RenameDetector(repository);
			detector.addAll(scanned);
			for (DiffEntry diff : detector.compute()) {
				entries.add(toEntry(diff));
			}
			// Unchanged files are listed only with a base; the walk is rerun over both trees and
			// keeps paths whose id and mode match in both.
			if (showUnchanged && base != null) {
				treeWalk.reset(base.getTree(), commit.getTree());
				while (treeWalk.next()) {
					if (treeWalk.idEqual(0, 1) && treeWalk.getRawMode(0) == treeWalk.getRawMode(1)) {
						Commit id = new Commit(treeWalk.getObjectId(1));
						entries.add(new LogEntry(RepoPath.of(treeWalk.getPathString()), kindOf(treeWalk.getFileMode(1)), id, Collections.emptyList(), ChangeType.UNCHANGED, id, null, null));
					}
				}
			}
		}
		return entries;
	}

	private static AbstractTreeIterator parser(Repository repository, ObjectId tree) throws IOException {
		CanonicalTreeParser parser = new CanonicalTreeParser();
		// reset reads the tree object through the reader, so the reader can be closed once the
		// parser holds the tree.
		try (org.eclipse.jgit.lib.ObjectReader reader = repository.newObjectReader()) {
			parser.reset(reader, tree);
		}
		return parser;
	}

	private static LogEntry toEntry(DiffEntry diff) {
		boolean removed = diff.getChangeType() == DiffEntry.ChangeType.DELETE;
		// Deleted files have no new path, so they are listed under the old one.
		String path = removed ? diff.getOldPath() : diff.getNewPath();
		ChangeType type;
		ChangeStats stats = null;
		switch (diff.getChangeType()) {
			case ADD:
				type = ChangeType.ADDED;
				break;
			case DELETE:
				type = ChangeType.REMOVED;
				break;
			case RENAME:
				type = ChangeType.RENAMED;
				// jgit scores similarity from 0 to 100, so a score of 87 gives 0.87.
				stats = new ChangeStats(diff.getOldPath(), diff.getScore() / 100.0);
				break;
			case COPY:
				type = ChangeType.COPIED;
				stats = new ChangeStats(diff.getOldPath(), diff.getScore() / 100.0);
				break;
			default:
				// A modify whose content id did not change differs only in file mode, which is
				// reported as a type change.
				type = diff.getOldId().equals(diff.getNewId()) ? ChangeType.TYPE_CHANGED : ChangeType.MODIFIED;
		}
		FileMode mode = removed ? diff.getOldMode() : diff.getNewMode();
		// Deleted files have no new blob id and added files no old one, so those ids stay null.
		Commit newId = removed ? null : new Commit(diff.getNewId().toObjectId());
		Commit oldId = diff.getChangeType() == DiffEntry.ChangeType.ADD ? null : new Commit(diff.getOldId().toObjectId());
		return new LogEntry(RepoPath.of(path), kindOf(mode), newId, Collections.emptyList(), type, oldId, null, stats);
	}

	private static ObjectType kindOf(FileMode mode) {
		return mode == FileMode.GITLINK ? ObjectType.SUBMODULE : ObjectType.FILE;
	}
}
