package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.GuiCell;
import com.miratra.common.gui.GuiColumn;

/** A column that shows a text per value and sorts by it, ignoring case. */
public abstract class LabelColumn extends GuiColumn {
	protected LabelColumn(@NotNull String label) {
		super(label);
	}

	@NotNull
	protected abstract String getText(@NotNull Object nodeValue);

	@Override
	protected void render(Object value, GuiCell cell) {
		cell.setText(getText(value));
	}

	@Override
	public int compare(Object left, Object right, boolean ascending) {
		int result = getText(left).compareToIgnoreCase(getText(right));
		return ascending ? result : -result;
	}
}
