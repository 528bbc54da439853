package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;

/**
 * Diffs two contents line by line (JGit histogram diff) and hands the changed blocks to onDiff.
 * The map holds the headers of the compared file; its "path" entry names it.
 */
public abstract class DiffSearchBase {
	private final Map headers;

	protected DiffSearchBase(Map headers) {
		this.headers = headers;
	}

	protected abstract void onDiff(DiffEdit[] edits, BlobStore aBlobs, BlobStore bBlobs, String path, Writer writer);

	/** Reads both streams in the charset; a null old stream counts as empty. */
	public void search(InputStream oldStream, InputStream newStream, String charset, Writer writer) throws IOException {
		byte[] a = oldStream != null ? recode(oldStream.readAllBytes(), charset) : new byte[0];
		byte[] b = recode(newStream.readAllBytes(), charset);
		EditList edits = DiffAlgorithm.getAlgorithm(DiffAlgorithm.SupportedAlgorithm.HISTOGRAM).diff(RawTextComparator.DEFAULT, new RawText(a), new RawText(b));
		DiffEdit[] diffEdits = new DiffEdit[edits.size()];
		for (int i = 0; i < diffEdits.length; i++) {
			diffEdits[i] = new DiffEdit(edits.get(i));
		}
		if (diffEdits.length > 0) {
			onDiff(diffEdits, new BlobStore(a), new BlobStore(b), (String) headers.get("path"), writer);
		}
	}

	private static byte[] recode(byte[] bytes, String charset) {
		return new String(bytes, Charset.forName(charset)).getBytes(StandardCharsets.UTF_8);
	}
}
