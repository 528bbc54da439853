/*
 * A plain composite whose StackLayout shows only the top control; the other children stay hidden.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** Shows one of its children at a time. */
final class StackPanel extends Composite {
	private final StackLayout layout = new StackLayout();

	StackPanel(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(layout);
	}

	Control getTopControl() {
		return layout.topControl;
	}

	void setTopControl(Control control) {
		layout.topControl = control;
		// Setting topControl alone does not redo the layout; the call shows the new child.
		layout();
	}

	/**
	 * The empty override lets this class extend Composite without SWT refusing the subclass.
	 */
	@Override
	protected void checkSubclass() {
	}
}
