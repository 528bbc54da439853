/*
 * Shows an SWT message box whose Yes and No buttons carry the two answer labels, with a Cancel
 * button only if requested. The answer reaches the callback as OPTION_CONFIRM for the first label
 * or OPTION_ALTERNATIVE for the second; Cancel or closing the box reaches it as nothing.
 */
package norterex;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Asks a question with two answers (and Cancel if cancelable); the callback hears the answer as
 * OPTION_CONFIRM or OPTION_ALTERNATIVE.
 */
public final class ChoiceDialog {
	private final String title;
	private final String message;
	private final String details;
	private final String first;
	private final String second;
	private final boolean cancelable;
	private final boolean warning;
	private final EdtContext context;

	public ChoiceDialog(String title, String message, String details, String first, String second, boolean cancelable, boolean warning, EdtContext context) {
		this.title = title;
		this.message = message;
		this.details = details;
		this.first = first;
		this.second = second;
		this.cancelable = cancelable;
		this.warning = warning;
		this.context = context;
	}

	public static void show(String title, String message, String details, String first, String second, boolean cancelable, boolean warning, EdtContext context, AbstractCallback callback) {
		new ChoiceDialog(title, message, details, first, second, cancelable, warning, context).show(callback);
	}

	public void show(AbstractCallback callback) {
		MessageBox box = new MessageBox(context.getShell(), (warning ? SWT.ICON_WARNING : SWT.ICON_QUESTION) | SWT.YES | SWT.NO | (cancelable ? SWT.CANCEL : 0));
		box.setText(title);
		// The main message and the details are shown as one text, separated by a blank line.
		box.setMessage(message + "\n\n" + details);
		box.setButtonLabels(Map.of(SWT.YES, first, SWT.NO, second));
		int answer = box.open();
		// Only Yes and No reach the callback; any other return value, such as Cancel, ends here.
		if (answer == SWT.YES || answer == SWT.NO) {
			callback.handleOption(answer == SWT.YES ? AbstractCallback.OPTION_CONFIRM : AbstractCallback.OPTION_ALTERNATIVE);
		}
	}
}
