/*
 * Scans both sides of every diff edit for the filter text and reports a hit through a shared
 * one-element flag, not through the writer.
 */
package norterex;

import java.io.Writer;
import java.util.Map;

final class DiffSearcher extends DiffSearchBase {
	final boolean[] found;
	final TextMatcher filter;

	DiffSearcher(Map map, boolean[] found, TextMatcher filter) {
		super(map);
		this.found = found;
		this.filter = filter;
	}

	@Override
	protected void onDiff(DiffEdit[] edits, BlobStore aBlobs, BlobStore bBlobs, String path, Writer writer) {
		for (var edit : edits) {
			// Once a hit sets the flag, it stays true.
			found[0] |= GraphFilter.matchesBlobRange(aBlobs, edit.getStartA(), edit.getEndA(), filter);
			found[0] |= GraphFilter.matchesBlobRange(bBlobs, edit.getStartB(), edit.getEndB(), filter);
		}
	}
}
