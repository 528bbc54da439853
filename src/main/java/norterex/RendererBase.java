package norterex;

import com.miratra.common.gui.StyledTextBuilder;
import com.miratra.common.gui.TextTruncator;
import org.jetbrains.annotations.NotNull;

/** A date column that draws styled cell text and sorts its rows by date. */
abstract class RendererBase {
	private final ColumnStyles styles;
	private TextTruncator truncator;

	protected RendererBase(ColumnStyles styles) {
		this.styles = styles;
	}

	protected abstract void renderDate(@NotNull Object object, @NotNull StyledTextBuilder row);

	public abstract int compareDates(@NotNull Object object1, @NotNull Object object2, boolean ascending);

	/** The cell text of a row, cut to maxLength by the truncator. */
	public String render(@NotNull Object object, int maxLength) {
		StyledTextBuilder row = new StyledTextBuilder();
		renderDate(object, row);
		String text = row.getText();
		return truncator == null ? text : truncator.fit(text, maxLength);
	}

	protected final void setTruncator(TextTruncator truncator) {
		this.truncator = truncator;
	}

	public final ColumnStyles getStyles() {
		return styles;
	}
}
