package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Questions to the user over a window; the answer goes to a callback.
 */
final class Prompts {
	private Prompts() {
	}

	/** Confirm or cancel; the callback hears only a confirmation. */
	static void ask(@NotNull EdtContext parent, String message, String details, String confirmLabel, boolean cancelIsDefault, @NotNull EdtContext context, @NotNull AbstractCallback callback) {
		new WarningDialog(parent.getShell(), message, details, confirmLabel, cancelIsDefault, null, context).show(callback);
	}

	/**
	 * Two answers, yesLabel (OPTION_CONFIRM) and noLabel (OPTION_ALTERNATIVE), plus Cancel if
	 * cancelable. With yesIsDefault false the question is shown as a warning.
	 */
	static void ask(@NotNull EdtContext parent, String message, String details, String yesLabel, String noLabel, boolean yesIsDefault, boolean cancelable, @NotNull EdtContext context, @NotNull AbstractCallback callback) {
		Shell shell = parent.getShell() != null ? parent.getShell() : context.getShell();
		MessageBox box = new MessageBox(shell, (yesIsDefault ? SWT.ICON_QUESTION : SWT.ICON_WARNING) | SWT.YES | SWT.NO | (cancelable ? SWT.CANCEL : 0));
		box.setText(shell.getText());
		box.setMessage(details == null ? message : message + "\n\n" + details);
		Map<Integer, String> labels = new HashMap<>();
		labels.put(SWT.YES, yesLabel);
		labels.put(SWT.NO, noLabel);
		box.setButtonLabels(labels);
		int answer = box.open();
		if (answer == SWT.YES) {
			callback.handleOption(AbstractCallback.OPTION_CONFIRM);
		} else if (answer == SWT.NO) {
			callback.handleOption(AbstractCallback.OPTION_ALTERNATIVE);
		}
	}
}
