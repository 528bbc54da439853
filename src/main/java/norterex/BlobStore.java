package norterex;

import java.nio.charset.StandardCharsets;

import org.eclipse.jgit.diff.RawText;

/**
 * The lines of one side of a diff.
 */
public final class BlobStore {
	private final RawText text;

	public BlobStore(byte[] content) {
		this.text = new RawText(content);
	}

	public int size() {
		return text.size();
	}

	/** Line index i (0-based); an index past the last line gives an empty line. */
	public Line get(int i) {
		return new Line(i < text.size() ? text.getString(i) : "");
	}

	public static final class Line {
		private final String text;

		Line(String text) {
			this.text = text;
		}

		public byte[] getBytes() {
			return text.getBytes(StandardCharsets.UTF_8);
		}
	}
}
