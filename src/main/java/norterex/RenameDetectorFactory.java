/*
 * Builds JGit rename detectors and the add and delete entries fed to them. Each entry is a regular
 * file with only one side set; the other side has a missing mode, the dev-null path and the zero
 * id. compute runs the detector without progress reporting and turns a cancellation into an
 * IOException, so callers handle a single checked exception.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.api.errors.CanceledException;
import org.eclipse.jgit.diff.ContentSource;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.lib.AbbreviatedObjectId;
import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.NullProgressMonitor;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;

/**
 * Rename detectors for status scans, and the added and deleted file entries they are fed with.
 */
final class RenameDetectorFactory {
	private RenameDetectorFactory() {
	}

	static RenameDetector create(Repository repository) {
		return new RenameDetector(repository);
	}

	/** Computes the renames reading blobs through the reader, or else through the content sources. */
	static List<DiffEntry> compute(RenameDetector detector, ObjectReader reader, ContentSource.Pair sources) throws IOException {
		try {
			// A non-null reader wins; the content sources are used only when reader is null.
			return reader != null ? detector.compute(reader, NullProgressMonitor.INSTANCE) : detector.compute(sources, NullProgressMonitor.INSTANCE);
		} catch (CanceledException e) {
			throw new IOException(e);
		}
	}

	static DiffEntry delete(String path, AnyObjectId id) {
		// The old side carries the file, e.g. delete("a.txt", id) gives old a.txt with id and new
		// dev-null with the zero id.
		return new Entry(DiffEntry.ChangeType.DELETE, path, FileMode.REGULAR_FILE, id, DiffEntry.DEV_NULL, FileMode.MISSING, ObjectId.zeroId());
	}

	static DiffEntry add(String path, AnyObjectId id) {
		return new Entry(DiffEntry.ChangeType.ADD, DiffEntry.DEV_NULL, FileMode.MISSING, ObjectId.zeroId(), path, FileMode.REGULAR_FILE, id);
	}

	/**
	 * Subclassing lets the entry set DiffEntry's fields directly; each id is wrapped whole as an
	 * AbbreviatedObjectId.
	 */
	private static final class Entry extends DiffEntry {
		Entry(ChangeType type, String oldPath, FileMode oldMode, AnyObjectId oldId, String newPath, FileMode newMode, AnyObjectId newId) {
			this.changeType = type;
			this.oldPath = oldPath;
			this.oldMode = oldMode;
			this.oldId = AbbreviatedObjectId.fromObjectId(oldId);
			this.newPath = newPath;
			this.newMode = newMode;
			this.newId = AbbreviatedObjectId.fromObjectId(newId);
		}
	}
}
