/*
 * Walks history backwards from the source commits to follow a set of file paths, deciding for each
 * commit whether it touches them and which parents to continue through. Commits leave a
 * date-ordered queue. Each commit carries its own PathEntry list, which is compared level by level
 * with every distinct parent and then copied into that parent, or replaced there by a renamed
 * path. SimplifyMode sets how merges are followed. Each processed commit goes to the callback with
 * copies of its paths, the parents that were followed and its emit flag, and the callback can end
 * the walk.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.revwalk.DateRevQueue;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevFlag;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;

class HistorySimplifier {

	static final Logger2 log = LoggerFactory.getLogger("norterex.log.core");

	private final SimplifyMode mode;
	/**
	 * Used by CommitFactoryWalk; it must build ParsedCommit instances, since every parsed commit
	 * is cast to that type.
	 */
	final CommitFactory commitFactory;
	private final boolean filterEnabled;
	/**
	 * When set, a path that appears in a commit without a matching rename is not followed into the
	 * parent.
	 */
	private final boolean dropUnmatched;

	public static RepoPath joinPath(String[] segments) {
		StringBuilder sb = new StringBuilder();
		for (String segment : segments) {
			if (sb.length() > 0)
				sb.append("/");
			sb.append(segment);
		}
		return RepoPath.fromString(sb.toString());
	}

	public HistorySimplifier(SimplifyMode mode, CommitFactory commitFactory,
		boolean filterEnabled, boolean dropUnmatched) {

		this.mode = mode;
		this.commitFactory = commitFactory;
		this.filterEnabled = filterEnabled;
		this.dropUnmatched = dropUnmatched;
	}

	public void walk(JGitRepository repo, Collection sources, SimplifyCallback callback,
		CancelCheck cancelCheck) throws IOException, ScanException {

		if (repo == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (sources == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if (callback == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));

		RenameDetector renames = filterEnabled ? RenameDetector.create(repo.getRepository()) : null;

		// Commits parsed here come from commitFactory, and the ParsedCommit casts below rely on
		// that.
		RevWalk walk = new CommitFactoryWalk(this, repo.getRepository());
		ObjectReader reader = walk.getObjectReader();
		try {

		DateRevQueue q = new DateRevQueue();
		Set enqueued = new HashSet<>();

		for (CommitRefPair cp : (Collection<CommitRefPair>) sources) {
			Commit commit = cp.getCommit();
			ParsedCommit c = (ParsedCommit) walk.parseCommit(ObjectIds.of(commit));
			// The path is attached before the duplicate check, so several sources on one commit
			// all add their paths while the commit is queued only once.
			addEntry(c, new PathEntry(cp.getPath().getSegments()));
			if (!enqueued.add(commit))
				continue;
			q.add(c);
		}

		RevFlag processed = walk.newFlag("processed");

		while (true) {
			ScanException.checkCancelled(cancelCheck);

			ParsedCommit c = (ParsedCommit) q.next();
			if (c == null)
				break;
			if (c.has(processed))
				continue;
			c.add(processed);
			// Holds because sources get an entry before they are queued, and enqueueParent skips
			// parents that have no entries.
			Assertions.isTrue(c.paths.length > 0);

			for (PathEntry pe : c.paths) {
				// Entries copied from a child already know their presence; only the others are
				// looked up in this commit's tree.
				if (pe.present != null)
					continue;
				pe.present = existsInCommit(pe, reader, c);
			}

			// Duplicates are removed so each parent is compared once; index 0 stays the primary
			// parent.
			RevCommit[] origParents = getUniqueParents(c);

			List emitParents = new ArrayList<>();
			boolean[] wasChanged = new boolean[origParents.length];
			for (int i = 0; i < origParents.length; i++) {
				ParsedCommit parent = (ParsedCommit) origParents[i];
				if (parent.getTree() == null)
					walk.parseCommit(parent);

				for (PathEntry child : c.paths) {
					PathEntry pe = findEntry(parent, child.path);
					if (pe == null)
						pe = new PathEntry(child.path);
					// The child side is passed first, so ADDITION means the path is missing in the
					// parent and DELETION means it is missing here.
					ChangeKind changeKind = classifyChange(new TreeEntryLookup(child, reader, c),
						new TreeEntryLookup(pe, reader, parent), 0);
					wasChanged[i] |= (changeKind != null);

					if (changeKind == ChangeKind.ADDITION) {
						// can detect renames from search paths
						String[] newPath = findRenamedPath(child.path, c, parent, renames);
						if (newPath != null)
							// if this was a rename then we want to search for
							// the path of this version of the file in the parent
							pe = new PathEntry(newPath);
						else if (dropUnmatched)
							pe = null;
						// otherwise continue searching parent for this version
						// of the file
					}
					else if (changeKind == ChangeKind.DELETION) {
						// path is missing in this commit but exists in the
						// parent, so mark it present there
						pe.present = true;
					}
					else {
						// inherit the present status of the child's entry
						if (pe.present == null)
							pe.present = false;
						// Example: an existing parent entry holding false, paired with a child
						// holding true, ends true; a new entry takes the child's value.
						pe.present = pe.present || child.present;
					}

					// pe is null only after dropUnmatched discarded an unrenamed addition; the
					// parent then gets no entry for this path.
					if (pe != null)
						addEntry(parent, pe);
				}
			}

			boolean present = false;
			for (PathEntry pe : c.paths)
				present |= pe.present;

			boolean emit = false;

			// Single-parent commits, and every commit in PRIMARY_PARENT_ONLY, follow only the
			// first parent and are emitted when a tracked path changed against it.
			if (origParents.length == 1 || mode == SimplifyMode.PRIMARY_PARENT_ONLY) {
				if (origParents.length >= 1) {
					enqueueParent(q, origParents, 0, emitParents);
					emit |= wasChanged[0];
				}
				else {
					// root commit
					emit = present;
				}
			}
			else if (origParents.length > 1) {
				// a merge commit

				// find the non-primary parent without changes, if there is
				// exactly one
				RevCommit unique = null;
				// Example: parents [P0, P1, P2] with wasChanged [true, false, true] give P1 at
				// index 1; if P2 were also unchanged, both values would reset.
				int uniqueIdx = -1;
				for (int i = 1; i < origParents.length; i++) {
					if (wasChanged[i])
						continue;

					if (unique == null) {
						unique = origParents[i];
						uniqueIdx = i;
						continue;
					}
					else {
						unique = null;
						uniqueIdx = -1;
						break;
					}
				}

				// emit becomes true only when exactly one unchanged side parent exists and the
				// primary parent changed.
				if (mode == SimplifyMode.ALL_PARENTS) {
					for (int i = 0; i < origParents.length; i++) {
						emit |= (unique != null) && wasChanged[0];
						enqueueParent(q, origParents, i, emitParents);
					}
				}
				else if (!wasChanged[0]) {
					// if the primary parent of this merge commit wasn't changed
					// then it's effectively the same commit
					enqueueParent(q, origParents, 0, emitParents);
				}
				else if (unique != null) {
					// merge commit is not new - it is equal to the unique parent

					if (mode == SimplifyMode.UNCHANGED_AND_PRIMARY_PARENT) {
						enqueueParent(q, origParents, 0, emitParents);
						emit = true;
					}

					if (origParents[0] != unique)
						enqueueParent(q, origParents, uniqueIdx, emitParents);
				}
				else {
					// no single unchanged parent: emit and follow all parents
					emit = true;

					for (int i = 0; i < origParents.length; i++) {
						enqueueParent(q, origParents, i, emitParents);
					}
				}
			}

			// Segment arrays are copied so the callback cannot alter the arrays the walk still
			// compares.
			String[][] paths = new String[c.paths.length][];
			for (int i = 0; i < c.paths.length; i++) {
				paths[i] = Arrays.copyOf(c.paths[i].path, c.paths[i].path.length);
			}

			Assertions.isTrue(new HashSet(emitParents).size() == emitParents.size());

			// A commit with no followed parent but a present path, such as a root, is reported as
			// an end point.
			if (emitParents.size() == 0 && present)
				emit = true;

			if (!callback.onCommit(c, paths, emitParents, emit))
				break;
		}
		} finally {
			walk.close();
		}
	}

	/**
	 * Queues parent i and lists it as followed, unless no path entry reached it.
	 */
	private void enqueueParent(DateRevQueue q, RevCommit[] origParents, int i, List enqueued) {
		ParsedCommit parent = (ParsedCommit) origParents[i];
		if (parent.paths.length == 0)
			// nothing found previously indicates that no other searches will
			// indicate present status
			return;
		q.add(parent);
		enqueued.add(parent);
	}

	/**
	 * Keeps the first entry for each path; a later entry with the same segments is ignored, along
	 * with its presence value.
	 */
	private static void addEntry(ParsedCommit c, PathEntry pe) {
		PathEntry existing = findEntry(c, pe.path);
		if (existing != null)
			return;

		PathEntry[] newEntries = new PathEntry[c.paths.length + 1];
		System.arraycopy(c.paths, 0, newEntries, 0, c.paths.length);
		newEntries[newEntries.length - 1] = pe;
		c.paths = newEntries;
	}

	private static PathEntry findEntry(ParsedCommit c, String[] path) {
		for (PathEntry pe : c.paths)
			if (Arrays.equals(pe.path, path))
				return pe;
		return null;
	}

	/**
	 * A path exists only if every level down to the final name is found. Levels are read in order
	 * because loading one level needs the level above it already cached.
	 */
	private static boolean existsInCommit(PathEntry pe, ObjectReader reader, ParsedCommit commit) throws IOException {
		try {
			TreeEntryLookup lookup = new TreeEntryLookup(pe, reader, commit);
			for (int i = 0; i < lookup.path.length; i++)
				if (ObjectId.zeroId() == lookup.getObjectId(i))
					return false;
			return true;
		} catch (MissingObjectException ex) {
			// A missing tree object is logged and the path is counted as absent instead of ending
			// the walk.
			log.error(ex.getMessage());
			return false;
		}
	}

	/**
	 * Keeps first-seen order, e.g. [A, B, A] becomes [A, B]; the original array is returned when
	 * nothing repeats.
	 */
	private static RevCommit[] getUniqueParents(ParsedCommit c) {
		RevCommit[] parents = c.getParents();
		if (parents.length <= 1)
			return parents;

		List uniqueParents = new ArrayList<>(parents.length);
		for (RevCommit parent : parents)
			if (!uniqueParents.contains(parent))
				uniqueParents.add(parent);

		if (uniqueParents.size() == parents.length)
			return parents;

		log.debug("Commits '" + c.getId().getName() + "' contains duplicate parents.");
		return (RevCommit[]) uniqueParents.toArray(new RevCommit[uniqueParents.size()]);
	}

	/**
	 * getName writes the name bytes starting at the given offset, so the buffer holds offset plus
	 * length bytes and only that slice is decoded as UTF-8.
	 */
	static String getEntryName(CanonicalTreeParser parser) {
		int nameOffset = parser.getNameOffset();
		int nameLength = parser.getNameLength();
		byte[] path = new byte[nameOffset + nameLength];
		parser.getName(path, nameOffset);

		String name = new String(path, nameOffset, nameLength, StandardCharsets.UTF_8);
		if (name == null)
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return name;
	}

	/**
	 * Compares both paths level by level starting at index, recursing while the ids differ at a
	 * directory; null means no change.
	 */
	private static ChangeKind classifyChange(TreeEntryLookup e1, TreeEntryLookup e2, int index) throws IOException {
		if (e1 == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (e2 == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));

		Assertions.isTrue(index < e1.path.length && index < e2.path.length);

		try {
			ObjectId id1 = e1.getObjectId(index);
			ObjectId id2 = e2.getObjectId(index);

			// The same id and mode at a directory means the whole subtree matches, so deeper
			// levels need no check.
			if (Objects.equals(id1, id2) && Objects.equals(e1.getMode(index), e2.getMode(index)))
				return null; // no change

			// Example: for path a/b with b absent from the parent's tree, id2 is the zero id and
			// the result is ADDITION.
			if (index == e1.path.length - 1 || index == e2.path.length - 1) {
				if (ObjectId.zeroId() == id2)
					return ChangeKind.ADDITION;
				else if (ObjectId.zeroId() == id1)
					return ChangeKind.DELETION;
				else
					return ChangeKind.CHANGE;
			}
			// ids differ at a directory level: descend if either side is a tree

			boolean existsInAnyDir1 = id1 != ObjectId.zeroId()
				&& Assertions.notNull(e1).getMode(index) == FileMode.TREE;
			boolean existsInAnyDir2 = id2 != ObjectId.zeroId()
				&& Assertions.notNull(e2).getMode(index) == FileMode.TREE;

			// When neither side is a directory, such as both being missing or a file standing
			// where a directory is expected, nothing deeper can differ.
			if (!existsInAnyDir1 && !existsInAnyDir2)
				return null; // no change
		} catch (MissingObjectException ex) {
			log.error(ex.getMessage());
			return null;
		}

		return classifyChange(e1, e2, index + 1);
	}

	// returns null if no rename could be determined
	private static String[] findRenamedPath(String[] path, ParsedCommit commit, ParsedCommit parent,
		RenameDetector renames) {
		if (path == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (commit == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if (parent == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));

		if (renames == null)
			return null;
		// A result gives the path to search for in the parent, split into segments.
		RenameResult result = renames.detect(parent.getTree(), commit.getTree(),
			HistorySimplifier.joinPath(path));
		if (result == null)
			return null;
		return result.getPath().getSegments();
	}
}
