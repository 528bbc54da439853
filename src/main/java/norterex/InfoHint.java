package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/** A hint shown as the tooltip of the control it is attached to; null shows none. */
final class InfoHint {
	private Control control;
	private String text;

	void attach(Control control) {
		this.control = control;
		control.setToolTipText(text);
	}

	void setText(String text) {
		this.text = text;
		if (control != null && !control.isDisposed()) {
			control.setToolTipText(text);
		}
	}

	/** A small info icon whose tooltip the caller sets. */
	static Label createInfoLabel(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setImage(Images.get("info"));
		return label;
	}
}
