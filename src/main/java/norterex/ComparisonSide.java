package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.jgit.diff.RawText;

/** One side of a comparison: its document, filled from the content, and what was found in it. */
public final class ComparisonSide {
	private final TextDocument document;
	private final boolean binary;
	private final LineEnding lineEnding;
	private final RawText rawText;

	/** A null source reads as an empty side (an added or deleted file); text is decoded in the given encoding. */
	static ComparisonSide read(TextDocument document, ContentStream source, String encoding) throws IOException {
		byte[] bytes;
		if (source == null) {
			bytes = new byte[0];
		} else {
			try (InputStream in = source.openStream()) {
				bytes = in.readAllBytes();
			}
		}
		boolean binary = RawText.isBinary(bytes);
		String text = binary ? "Binary content (" + bytes.length + " bytes)" : new String(bytes, encoding);
		LineEnding lineEnding = binary ? LineEnding.UNKNOWN : LineEnding.detect(text);
		document.setText(text.replace("\r\n", "\n").replace('\r', '\n'));
		return new ComparisonSide(document, binary, lineEnding);
	}

	private ComparisonSide(TextDocument document, boolean binary, LineEnding lineEnding) {
		this.document = document;
		this.binary = binary;
		this.lineEnding = lineEnding;
		this.rawText = new RawText(document.getText().getBytes(StandardCharsets.UTF_8));
	}

	public TextDocument getDocument() {
		return document;
	}

	public boolean isBinary() {
		return binary;
	}

	public LineEnding getLineEnding() {
		return lineEnding;
	}

	RawText getRawText() {
		return rawText;
	}
}
