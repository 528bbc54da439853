package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Colours of the graph's rows, connectors and dots, valid between initialize and dispose.
 */
public abstract class GraphColorBase {
	private Display display;

	public void initialize(Display display) {
		this.display = display;
	}

	public void dispose() {
		this.display = null;
	}

	/** The display of the last initialize, null once disposed. */
	protected final Display getDisplay() {
		return display;
	}

	public abstract void customizeRow(RowData data, List list, boolean expanded, RowFlags flags);

	public abstract Color getRowColor(RowData data, List list, boolean expanded, RowFlags flags);

	public abstract Color getCommitColor(Object row);

	public abstract Color getColorFor(Object row, CommitLabelPart part);

	public abstract Color getDefaultColor();

	public abstract Color getBackground(Object row, boolean selected);
}
