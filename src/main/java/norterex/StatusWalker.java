/*
 * Runs a JGit IndexDiff of HEAD against the index and the working tree, and reports each changed
 * path and each ignored path to a StatusVisitor. Staged states and working-tree changes are
 * collected first in two TreeMaps keyed by path. The walk then goes over the working-tree map in
 * sorted path order and builds one FileChange per path. A path is reported only if the walk's
 * hasPath accepts it. The walk stops early when the visitor is disabled or the cancel condition
 * holds.
 */
package norterex;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import lombok.SneakyThrows;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.IndexDiff;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.treewalk.FileTreeIterator;

/**
 * Compares HEAD, index and working tree and reports each changed file and each ignored entry to a
 * visitor.
 */
public final class StatusWalker {
	private final WorkTreeWalk walk;
	private final Condition cancelled;

	private StatusWalker(WorkTreeWalk walk, Condition cancelled) {
		this.walk = walk;
		this.cancelled = cancelled;
	}

	/** A walk over the paths of changes; it stops once cancelled holds. */
	public static StatusWalker create(ChangeSet changes, RepoStatusContext context, Condition cancelled) {
		// The filter is built from the keys of the change set's paths, so later hasPath checks
		// limit reports to those paths.
		return new StatusWalker(new WorkTreeWalk(context.getRepository().getJGitRepository(), new PathFilter(changes.getPaths().keySet())), cancelled);
	}

	public WorkTreeWalk getTreeWalk() {
		return walk;
	}

	/** Reports files in path order; stops when the visitor is no longer enabled. */
	@SneakyThrows
	public void walk(WorkTreeWalk walk, StatusVisitor visitor) {
		// The walk argument, not the field, supplies the repository; diff() must run before any of
		// the diff's getters are read.
		IndexDiff diff = new IndexDiff(walk.getRepository(), Constants.HEAD, new FileTreeIterator(walk.getRepository()));
		diff.diff();
		// The index is read only to take object ids for added and changed entries.
		DirCache index = walk.getRepository().readDirCache();
		// Both maps are TreeMaps, so files reach the visitor in sorted path-string order.
		Map<String, IndexEntry> staged = new TreeMap<>();
		Map<String, ChangeInfo> changed = new TreeMap<>();
		putIndex(staged, diff.getAdded(), IndexState.ADDED, index);
		putIndex(staged, diff.getChanged(), IndexState.MODIFIED, index);
		// Removed paths are given no index, so their IndexEntry has a null object id.
		putIndex(staged, diff.getRemoved(), IndexState.REMOVED, null);
		for (Map.Entry<String, IndexDiff.StageState> conflict : diff.getConflictingStageStates().entrySet()) {
			IndexDiff.StageState s = conflict.getValue();
			// Each stage is one bit: base 2, ours 4, theirs 8; a conflict with ours and theirs but
			// no base gives 12.
			int code = (s.hasBase() ? 2 : 0) | (s.hasOurs() ? 4 : 0) | (s.hasTheirs() ? 8 : 0);
			ConflictInfo info = null;
			// Keeps the last ConflictInfo whose code matches, or null when no code matches.
			for (ConflictInfo c : ConflictInfo.values()) {
				info = c.getCode() == code ? c : info;
			}
			// A conflicted path replaces any earlier staged entry for the same path.
			staged.put(conflict.getKey(), new IndexEntry(IndexState.CONFLICTED, null, info));
		}
		// For a path in more than one of these sets, the later put wins (untracked over missing
		// over modified).
		putChange(changed, diff.getModified(), ChangeType.MODIFIED);
		putChange(changed, diff.getMissing(), ChangeType.MISSING);
		putChange(changed, diff.getUntracked(), ChangeType.UNTRACKED);
		// A path that is staged but unchanged in the working tree still gets an entry, so it is
		// reported too, with type unchanged.
		for (String path : staged.keySet()) {
			changed.putIfAbsent(path, new ChangeInfo(ChangeType.unchanged, false, false, false));
		}
		for (Map.Entry<String, ChangeInfo> file : changed.entrySet()) {
			RepoPath path = RepoPath.of(file.getKey());
			// Checked before each file; returning here also skips the loop over ignored paths.
			if (!visitor.isEnabled() || cancelled.isEnabled()) {
				return;
			}
			if (walk.hasPath(path, true)) {
				visitor.handleFile(new FileChange(path, staged.get(file.getKey()), file.getValue()));
			}
		}
		// This loop checks only the visitor, not the cancel condition.
		for (String ignored : diff.getIgnoredNotInIndex()) {
			RepoPath path = RepoPath.of(ignored);
			if (visitor.isEnabled() && walk.hasPath(path, true)) {
				// Ignored paths are reported as SKIPPED, with the same path in both path arguments
				// and no staged part.
				visitor.handleStatus(new PathStatus(path, path, null, StatusType.SKIPPED));
			}
		}
	}

	private static void putIndex(Map<String, IndexEntry> map, Set<String> paths, IndexState state, DirCache index) {
		for (String path : paths) {
			DirCacheEntry entry = index != null ? index.getEntry(path) : null;
			ObjectId id = entry != null ? entry.getObjectId() : null;
			map.put(path, new IndexEntry(state, id, null));
		}
	}

	private static void putChange(Map<String, ChangeInfo> map, Set<String> paths, ChangeType type) {
		for (String path : paths) {
			map.put(path, new ChangeInfo(type, true, false, false));
		}
	}
}
