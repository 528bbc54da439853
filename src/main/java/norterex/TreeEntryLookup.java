/*
 * Resolves, one directory level at a time, the object id and file mode of a tracked path in a
 * commit's tree. Results are cached in the PathEntry's ids and modes arrays, so later lookups of
 * that entry reuse them. The tree parser for each level is kept on this object. A level whose
 * parent directory is missing or is not a tree is recorded as the zero id with a null mode,
 * without reading any tree.
 */
package norterex;

import java.io.IOException;
import java.util.Arrays;

import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;

class TreeEntryLookup {

	private final ObjectId commitId;
	private final PathEntry entry;
	private final ObjectReader reader;
	private final RevTree tree;
	final String[] path;
	/**
	 * One parser per level, created lazily; index 0 reads the commit's root tree.
	 */
	private CanonicalTreeParser[] parsers;

	public TreeEntryLookup(PathEntry entry, ObjectReader reader, ParsedCommit commit) {
		if (entry == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		if (reader == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		if (commit == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));

		commitId = commit.getId();
		this.entry = entry;
		this.reader = reader;
		tree = commit.getTree();
		path = entry.path;
		// The cache arrays are allocated once per entry and shared with every later lookup of it.
		if (entry.ids == null)
			entry.ids = new ObjectId[path.length];
		if (entry.modes == null)
			entry.modes = new FileMode[path.length];
	}

	public ObjectId getObjectId(int i) throws IOException {
		ObjectId id = entry.ids[i];
		if (id != null)
			return id;

		// shortcut for non-existant files
		if (i > 1 && entry.ids[i - 1] == ObjectId.zeroId())
			return entry.ids[i] = ObjectId.zeroId();

		loadEntry(i);
		return entry.ids[i];
	}

	/**
	 * A missing level yields a null mode.
	 */
	public FileMode getMode(int i) throws IOException {
		FileMode fm = entry.modes[i];
		if (fm != null)
			return fm;

		loadEntry(i);
		return entry.modes[i];
	}

	/**
	 * Precondition: level i - 1 must already be loaded, since its id opens the tree for level i.
	 */
	private void loadEntry(int i) throws IOException {
		if (parsers == null)
			parsers = new CanonicalTreeParser[path.length];
		CanonicalTreeParser parser = parsers[i];
		if (parser == null) {
			if (i >= 1) {
				ObjectId prevId = entry.ids[i - 1];
				FileMode prevMode = entry.modes[i - 1];
				Assertions.isTrue(prevId != null);
				if (prevId == ObjectId.zeroId() || prevMode != FileMode.TREE) {
					// previous directory doesn't exist so skip search for
					// subentry
					entry.ids[i] = ObjectId.zeroId();
					entry.modes[i] = null;
					return;
				}
				parser = openTree(prevId);
			}
			else {
				parser = openTree(tree);
			}
			parsers[i] = parser;
		}

		// Defaults to missing, so a name absent from the directory leaves the zero id and a null
		// mode.
		entry.ids[i] = ObjectId.zeroId();
		entry.modes[i] = null;
		// Entries are scanned linearly from the parser's current position until the name matches.
		while (!parser.eof()) {
			String name = HistorySimplifier.getEntryName(parser);
			if (name.equals(path[i])) {
				entry.ids[i] = parser.getEntryObjectId();
				entry.modes[i] = parser.getEntryFileMode();
				break;
			}
			// next path only
			parser.next(1);
		}
	}

	/**
	 * Logs the failing path and commit, then rethrows so the caller still sees the missing object.
	 */
	private CanonicalTreeParser openTree(ObjectId id) throws IOException {
		CanonicalTreeParser parser;
		try {
			parser = new CanonicalTreeParser(null, reader, id);
		} catch (MissingObjectException ex) {
			HistorySimplifier.log.error(ex.getMessage()
				+ "\n\nProblem occurred while processing path " + Arrays.asList(entry.path)
				+ " of commit " + commitId.getName());
			throw ex;
		}
		if (parser == null)
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return parser;
	}
}
