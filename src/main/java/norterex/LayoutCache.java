package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * The status area of the Log window, beside its log tool bar: a busy bar and text shown while rows
 * load. Loads may start before the area exists; it then shows the state it was left in.
 */
final class LayoutCache implements ProgressCallback {
	private ProgressBar bar;
	private Label label;
	private boolean loading;

	/** Clears the status of the previous load. */
	void reset() {
		loading = false;
		update();
	}

	ProgressCallback getProgressIndicator() {
		return this;
	}

	Control createControl(Toolbar toolbar, Composite parent) {
		Composite area = new Composite(parent, SWT.NONE);
		area.setLayout(new GridLayout(2, false));
		label = new Label(area, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		bar = new ProgressBar(area, SWT.INDETERMINATE);
		update();
		return area;
	}

	@Override
	public void started() {
		loading = true;
		update();
	}

	@Override
	public void finished() {
		loading = false;
		update();
	}

	private void update() {
		if (bar == null || bar.isDisposed()) {
			return;
		}
		bar.getDisplay().asyncExec(() -> {
			if (!bar.isDisposed()) {
				bar.setVisible(loading);
				label.setText(loading ? "Loading commits" + Images.ELLIPSIS : "");
			}
		});
	}
}
