/*
 * Makes SWT push buttons, either with fixed text or bound to an ActionBase. A bound button keeps
 * the action's text and enabled state in step through a property listener, which is removed when
 * the button is disposed.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** Push buttons for pages: plain ones and ones that follow an action. */
public final class ButtonFactory {
	private ButtonFactory() {
	}

	public static @NotNull Button create(@NotNull String text, @NotNull Composite parent) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		return button;
	}

	public static @NotNull Button createButton(@NotNull ActionBase action, @NotNull Composite parent) {
		Button button = create(action.getText(), parent);
		// The image is set only once here; the listener below updates just the text and the
		// enabled state.
		button.setImage(action.getImage());
		button.setEnabled(action.isActionEnabled());
		ActionPropertyListener update = property -> {
			// A change that arrives after the button is disposed is ignored, so it never touches a
			// dead widget.
			if (!button.isDisposed()) {
				button.setText(action.getText());
				button.setEnabled(action.isActionEnabled());
			}
		};
		action.addPropertyListener(update);
		button.addListener(SWT.Dispose, e -> action.removePropertyListener(update));
		button.addListener(SWT.Selection, e -> action.invoke());
		return button;
	}
}
