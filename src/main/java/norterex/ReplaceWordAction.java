/*
 * An action labelled with its suggestion that swaps a fixed character range of a styled text for
 * that suggestion.
 */
package norterex;

import org.eclipse.swt.custom.StyledText;

/** Replaces the marked word with a suggestion. */
final class ReplaceWordAction extends ActionBase {
	private final StyledText text;
	private final int start;
	private final int end;
	private final String replacement;

	ReplaceWordAction(StyledText text, int start, int end, String replacement) {
		super(replacement);
		this.text = text;
		this.start = start;
		this.end = end;
		this.replacement = replacement;
	}

	@Override
	protected void run() {
		// The length is end minus start, e.g. 4 and 9 replace five characters; both offsets must
		// still fit the current text.
		text.replaceTextRange(start, end - start, replacement);
	}
}
