package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Lays controls out in rows of a grid; the widest row gives the column count. */
public final class GridLayoutHelper {
	private final GridLayout layout = new GridLayout(1, false);
	private int rowCells;

	private GridLayoutHelper(@NotNull Composite composite) {
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
	}

	@NotNull
	public static GridLayoutHelper create(@NotNull Composite composite) {
		return new GridLayoutHelper(composite);
	}

	public void beginLayout() {
		layout.numColumns = 1;
		rowCells = 0;
	}

	public void beginRow() {
		rowCells = 0;
	}

	/** Adds control spanning span columns (0 means one), indented by indent pixels. */
	public void add(@NotNull Control control, int span, int indent) {
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false, Math.max(1, span), 1);
		data.horizontalIndent = indent;
		control.setLayoutData(data);
		rowCells += Math.max(1, span);
	}

	public void endRow() {
		layout.numColumns = Math.max(layout.numColumns, rowCells);
		rowCells = 0;
	}

	public int getColumnCount() {
		return layout.numColumns;
	}
}
