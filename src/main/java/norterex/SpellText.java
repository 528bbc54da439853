/*
 * Underlines misspelt words of an SWT StyledText with red squiggles and keeps their offsets for
 * the suggestions menu. The constructor registers with the text components context, rechecks after
 * every modification and unregisters when the text is disposed. update takes the enabled flag and
 * tab size from the settings state. recheck rescans the whole text each time.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.Nullable;

/** A text component whose misspelt words are underlined while spell checking is on, with the suggestions menu. */
final class SpellText implements SpellTextTarget, TextComponentListener {
	/**
	 * A word is a run of letters joined by inner apostrophes, e.g. "don't" is one word, while a
	 * trailing apostrophe is left outside the match.
	 */
	private static final Pattern WORD = Pattern.compile("\\p{L}+(?:'\\p{L}+)*");

	private final StyledText text;
	private final SpellCheckHost host;
	private final List<SpellRange> ranges = new ArrayList<>();
	/**
	 * Starts false, so recheck marks nothing until update has switched checking on.
	 */
	private boolean enabled;

	SpellText(StyledText text, SpellCheckHost host, TextComponentsContext context, EdtContext edtContext) {
		this.text = text;
		this.host = host;
		context.addListener(this);
		text.addListener(SWT.Modify, e -> recheck());
		text.addListener(SWT.Dispose, e -> context.removeListener(this));
		SpellMenus.installContextMenu(host, this, edtContext);
		recheck();
	}

	@Override
	public StyledText getStyledText() {
		return text;
	}

	@Override
	public @Nullable SpellRange getRangeAt(int offset) {
		for (SpellRange range : ranges) {
			// Start is inclusive and end exclusive, so an offset just after a word is not inside
			// it.
			if (range.getStart() <= offset && offset < range.getEnd()) {
				return range;
			}
		}
		return null;
	}

	@Override
	public void update(TextServices.State state) {
		enabled = ((SpellSupport.State)state).enabled();
		text.setTabs(((SpellSupport.State)state).tabSize());
	}

	@Override
	public void refresh() {
		recheck();
	}

	/** Underlines each word the checker does not know; words with digits or in capitals only are left alone. */
	@Override
	public void recheck() {
		ranges.clear();
		// With checking off or no checker available, styles stays empty, and the setStyleRanges
		// call below clears earlier underlines.
		final SpellCheckService service = enabled ? host.supplySpellCheck() : null;
		final List<StyleRange> styles = new ArrayList<>();
		if (service != null) {
			final Matcher matcher = WORD.matcher(text.getText());
			while (matcher.find()) {
				final String word = matcher.group();
				// Words equal to their upper-case form, such as "NASA", are never marked.
				if (!word.equals(word.toUpperCase()) && !service.getChecker().isCorrect(word)) {
					ranges.add(new SpellRange(matcher.start(), matcher.end()));
					final StyleRange style = new StyleRange(matcher.start(), word.length(), null, null);
					style.underline = true;
					style.underlineStyle = SWT.UNDERLINE_SQUIGGLE;
					style.underlineColor = text.getDisplay().getSystemColor(SWT.COLOR_RED);
					styles.add(style);
				}
			}
		}
		// This replaces every style range of the text at each recheck, not just the squiggles.
		text.setStyleRanges(styles.toArray(new StyleRange[0]));
	}
}
