/*
 * Walks a unified diff through a PatchReader. readEntry skips lines until it finds a '--- ' line
 * directly followed by '+++ ', keeping the ids of the last 'index' line seen, and hands both
 * tab-trimmed paths to createEntry. parseEntry then consumes each '@@' hunk header, calls
 * startEntry with the hunk's old and new start lines, and feeds body lines to handleLine until the
 * header's counts are used up. An entry whose header has no hunk after it goes to skipEntry
 * instead.
 */
package norterex;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a unified diff entry by entry and hunk by hunk; subclasses turn headers into entries and
 * receive each hunk line.
 */
public abstract class LineParser<T> {
	/**
	 * Groups 2 and 4 are optional counts that default to 1 in parseEntry, so "@@ -5 +5,3 @@" gives
	 * an old count of 1 and a new count of 3.
	 */
	private static final Pattern HUNK = Pattern.compile("^@@ -(\\d+)(?:,(\\d+))? \\+(\\d+)(?:,(\\d+))? @@.*");
	private static final Pattern INDEX = Pattern.compile("^index ([0-9a-f]+)\\.\\.([0-9a-f]+).*");

	protected abstract T createEntry(String oldPath, String newPath, String id, String id2, int lineNumber) throws IOException;

	protected abstract void handleLine(T entry, DiffLine line, int lineNumber) throws IOException;

	protected abstract void skipEntry(T entry, int lineNumber) throws IOException;

	protected abstract T startEntry(T entry, GitRepo range, int lineNumber) throws IOException;

	/** Reads up to the next "--- "/"+++ " header pair; null at the end of the patch. */
	protected T readEntry(PatchReader reader) throws IOException {
		String id = null;
		String id2 = null;
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			Matcher index = INDEX.matcher(line);
			if (index.matches()) {
				id = index.group(1);
				id2 = index.group(2);
			} else if (line.startsWith("--- ") && reader.peek() != null && reader.peek().startsWith("+++ ")) {
				String newLine = reader.readLine();
				return createEntry(stripTab(line.substring(4)), stripTab(newLine.substring(4)), id, id2, reader.getLineNumber());
			}
		}
		return null;
	}

	/** Reads the hunks following the entry's header; an entry without hunks is skipped. */
	protected void parseEntry(T entry, PatchReader reader) throws IOException {
		boolean hunks = false;
		for (String line = reader.peek(); line != null && line.startsWith("@@"); line = reader.peek()) {
			reader.readLine();
			Matcher m = HUNK.matcher(line);
			if (!m.matches()) {
				throw new IOException("Invalid hunk header at line " + reader.getLineNumber() + ": " + line);
			}
			hunks = true;
			int oldCount = m.group(2) != null ? Integer.parseInt(m.group(2)) : 1;
			int newCount = m.group(4) != null ? Integer.parseInt(m.group(4)) : 1;
			T current = startEntry(entry, new GitRepo(new LinePosition(Integer.parseInt(m.group(1))), new LinePosition(Integer.parseInt(m.group(3)))), reader.getLineNumber());
			while (oldCount > 0 || newCount > 0) {
				String text = reader.readLine();
				if (text == null) {
					throw new IOException("Unexpected end of patch at line " + reader.getLineNumber());
				}
				// An empty line is taken as context, so it uses up one line from each count.
				char kind = text.isEmpty() ? ' ' : text.charAt(0);
				// Marker lines such as "\ No newline at end of file" count toward neither side.
				if (kind == '\\') {
					continue;
				}
				if (kind != ' ' && kind != '-' && kind != '+') {
					throw new IOException("Invalid patch line " + reader.getLineNumber() + ": " + text);
				}
				// Context lines use up one from each count, '-' only from old and '+' only from
				// new; for "-1,2 +1,3" the loop stops after 2 old-side and 3 new-side lines.
				oldCount -= kind != '+' ? 1 : 0;
				newCount -= kind != '-' ? 1 : 0;
				handleLine(current, new DiffLine(kind, text.isEmpty() ? "" : text.substring(1)), reader.getLineNumber());
			}
			// Trailing '\' markers are consumed here, so the next peek sees the following hunk
			// header or leaves the loop.
			while (reader.peek() != null && reader.peek().startsWith("\\")) {
				reader.readLine();
			}
		}
		if (!hunks) {
			skipEntry(entry, reader.getLineNumber());
		}
	}

	private static String stripTab(String path) {
		int tab = path.indexOf('\t');
		return tab >= 0 ? path.substring(0, tab) : path;
	}
}
