/*
 * create mirrors an action on a push button: text, description as tool tip and enabled state are
 * set now and again on every property change the action fires.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/** Push buttons that show an action and invoke it when pressed. */
final class ActionButtons {
	private ActionButtons() {
	}

	static Button create(ActionBase action, Composite parent) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(action.getText());
		button.setToolTipText(action.getDescription());
		button.setEnabled(action.isActionEnabled());
		button.addListener(SWT.Selection, event -> {
			// Checked again on press, since the state may have changed without a fired event.
			if (action.isActionEnabled()) {
				action.invoke();
			}
		});
		ActionPropertyListener listener = property -> {
			if (!button.isDisposed()) {
				button.setText(action.getText());
				button.setToolTipText(action.getDescription());
				button.setEnabled(action.isActionEnabled());
			}
		};
		action.addPropertyListener(listener);
		// Removed on dispose so the action stops calling into a dead button.
		button.addListener(SWT.Dispose, event -> action.removePropertyListener(listener));
		return button;
	}
}
