package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Lays out a composite as a grid; controls are placed in the order they are added.
 */
final class LayoutBuilder {
	private final GridLayout layout;

	private LayoutBuilder(GridLayout layout) {
		this.layout = layout;
	}

	/**
	 * Gives the composite (or, for another control, its parent) a one-column grid layout.
	 */
	static LayoutBuilder create(Control control) {
		final Composite composite = control instanceof Composite ? (Composite)control : control.getParent();
		final GridLayout layout = new GridLayout(1, false);
		composite.setLayout(layout);
		return new LayoutBuilder(layout);
	}

	void clearMargins() {
		layout.marginWidth = 0;
		layout.marginHeight = 0;
	}

	/** The default spacing between cells. */
	void addDefaults() {
		layout.horizontalSpacing = 5;
		layout.verticalSpacing = 5;
	}

	/**
	 * Places the control in the given column (widening the grid if needed) and sets how it fills
	 * and grabs its cell.
	 */
	void addControl(Control control, int row, int column, boolean fillHorizontal, boolean fillVertical, boolean grabHorizontal, boolean grabVertical) {
		layout.numColumns = Math.max(layout.numColumns, column + 1);
		control.setLayoutData(new GridData(fillHorizontal ? SWT.FILL : SWT.BEGINNING, fillVertical ? SWT.FILL : SWT.CENTER, grabHorizontal, grabVertical));
	}
}
