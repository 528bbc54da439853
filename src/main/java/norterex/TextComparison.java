package norterex;

import java.io.IOException;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.RawTextComparator;

/** Two sides read from their contents and the changed line blocks between them (JGit histogram diff). */
public final class TextComparison {
	private final ComparisonSide left;
	private final ComparisonSide right;
	private final EditList edits;

	/** Null options compare exactly. */
	public static TextComparison create(TextDocument leftDocument, TextDocument rightDocument, ContentStream leftSource, ContentStream rightSource, String encoding, DiffOptions options, CancelCheck cancelCheck)
			throws IOException, ScanException {
		ComparisonSide left = ComparisonSide.read(leftDocument, leftSource, encoding);
		ComparisonSide right = ComparisonSide.read(rightDocument, rightSource, encoding);
		ScanException.checkCancelled(cancelCheck);
		RawTextComparator comparator = options != null && options.isIgnoreWhitespace() ? RawTextComparator.WS_IGNORE_ALL : RawTextComparator.DEFAULT;
		EditList edits = DiffAlgorithm.getAlgorithm(DiffAlgorithm.SupportedAlgorithm.HISTOGRAM).diff(comparator, left.getRawText(), right.getRawText());
		return new TextComparison(left, right, edits);
	}

	private TextComparison(ComparisonSide left, ComparisonSide right, EditList edits) {
		this.left = left;
		this.right = right;
		this.edits = edits;
	}

	public ComparisonSide getLeft() {
		return left;
	}

	public ComparisonSide getRight() {
		return right;
	}

	/** Line ranges: A is the left side, B the right. */
	public EditList getEdits() {
		return edits;
	}
}
