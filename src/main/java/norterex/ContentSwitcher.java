package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Shows one of its child controls at a time.
 */
public final class ContentSwitcher extends Composite {
	private final StackLayout layout = new StackLayout();

	public ContentSwitcher(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(layout);
	}

	/** Shows control, or nothing for null. */
	public void show(Control control) {
		layout.topControl = control;
		layout();
	}
}
