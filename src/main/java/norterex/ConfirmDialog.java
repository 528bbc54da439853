/*
 * Shows a native SWT MessageBox and turns its answer into callback options. With an alternative
 * label the box uses Yes, No and Cancel, with the labels replaced; otherwise it uses OK and
 * Cancel. The call blocks until the box is answered.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks a question with one or two answers besides Cancel and passes the answer to a callback:
 * the first answer as OPTION_CONFIRM, the second as OPTION_ALTERNATIVE. warning shows the warning
 * icon instead of the question mark; the native box always makes the first answer the default.
 */
public class ConfirmDialog {
	private final String title;
	private final String message;
	private final String details;
	private final String confirmLabel;
	private final String alternativeLabel;
	private final boolean warning;
	private final EdtContext context;

	public ConfirmDialog(String title, String message, String details, String confirmLabel, @Nullable String alternativeLabel,
	                     boolean warning, boolean alternativeIsDefault, @NotNull EdtContext context) {
		this.title = title;
		this.message = message;
		this.details = details;
		this.confirmLabel = confirmLabel;
		this.alternativeLabel = alternativeLabel;
		this.warning = warning;
		this.context = context;
	}

	public static void show(String title, String message, String details, String confirmLabel, boolean warning,
	                        @NotNull EdtContext context, @NotNull AbstractCallback callback) {
		new ConfirmDialog(title, message, details, confirmLabel, null, warning, false, context).show(callback);
	}

	public static void show(String title, String message, String details, String confirmLabel, String alternativeLabel,
	                        boolean warning, boolean alternativeIsDefault, @NotNull EdtContext context, @NotNull AbstractCallback callback) {
		new ConfirmDialog(title, message, details, confirmLabel, alternativeLabel, warning, alternativeIsDefault, context).show(callback);
	}

	public void show(@NotNull AbstractCallback callback) {
		Shell shell = context.getShell();
		// Yes/No/Cancel carries two answers plus Cancel; OK/Cancel carries just one.
		int buttons = alternativeLabel != null ? SWT.YES | SWT.NO | SWT.CANCEL : SWT.OK | SWT.CANCEL;
		// Without a context shell, a temporary top-level shell acts as the parent and is disposed
		// again right after the box closes.
		Shell ownedShell = shell == null ? new Shell(Display.getDefault()) : null;
		MessageBox box = new MessageBox(shell != null ? shell : ownedShell, buttons | (warning ? SWT.ICON_WARNING : SWT.ICON_QUESTION));
		Map<Integer, String> labels = new HashMap<>();
		// The confirm label goes on YES or on OK, whichever button set was chosen above, so the
		// first answer always sits on that button.
		labels.put(alternativeLabel != null ? SWT.YES : SWT.OK, confirmLabel);
		if (alternativeLabel != null) {
			labels.put(SWT.NO, alternativeLabel);
		}
		box.setButtonLabels(labels);
		box.setText(title != null ? title : "");
		// Details come after a blank line; for example, message "Delete?" with details "3 files"
		// shows "Delete?\n\n3 files".
		box.setMessage(details != null ? message + "\n\n" + details : message);
		// Blocks until the user answers and returns the SWT id of the button pressed.
		int answer = box.open();
		if (ownedShell != null) {
			ownedShell.dispose();
		}
		// YES and OK both mean confirm; Cancel, or closing the box, matches no branch and leaves
		// the callback uncalled.
		if (answer == SWT.YES || answer == SWT.OK) {
			callback.handleOption(AbstractCallback.OPTION_CONFIRM);
		} else if (answer == SWT.NO) {
			callback.handleOption(AbstractCallback.OPTION_ALTERNATIVE);
		}
	}
}
