package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Lays out a window's content: the main area over the whole width, below it the tool bar area on
 * the left and the status area on the right.
 */
final class FormLayouter {
	static final int MAIN = 0;
	static final int TOOL_BAR = 1;
	static final int STATUS = 2;
	private final Composite parent;
	private final GridLayout layout;

	private FormLayouter(Composite parent) {
		this.parent = parent;
		this.layout = new GridLayout(2, false);
		parent.setLayout(layout);
	}

	static FormLayouter create(Composite parent) {
		return new FormLayouter(parent);
	}

	int mainArea() {
		return MAIN;
	}

	int toolBarArea() {
		return TOOL_BAR;
	}

	int statusArea() {
		return STATUS;
	}

	/** Lets the content fill its parent without margins. */
	void fillParent() {
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
	}

	void addSpacing() {
		layout.marginBottom = 4;
		layout.verticalSpacing = 4;
	}

	void add(Control control, int area, int indent) {
		addAligned(control, area, indent, area != TOOL_BAR, area == MAIN, area != TOOL_BAR, area == MAIN);
	}

	void addAligned(Control control, int area, int indent, boolean fillHorizontally, boolean fillVertically, boolean grabHorizontally, boolean grabVertically) {
		GridData data = new GridData(fillHorizontally ? SWT.FILL : SWT.BEGINNING, fillVertically ? SWT.FILL : SWT.CENTER, grabHorizontally, grabVertically);
		data.horizontalSpan = area == MAIN ? 2 : 1;
		data.horizontalIndent = indent;
		control.setLayoutData(data);
		if (area == MAIN) {
			control.moveAbove(null);
		}
		parent.layout(true);
	}
}
