package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Shows messages to the user from any thread.
 */
public class Notifier {
	/** Shows an information box over the context's window; with wait, returns after it is closed. */
	public static void showMessage(String title, String message, String details, boolean wait, @NotNull EdtContext context) {
		final Shell parent = context.getShell();
		final Display display = parent != null ? parent.getDisplay() : Display.getDefault();
		final Runnable show = () -> {
			final Shell owner = parent != null && !parent.isDisposed() ? parent : new Shell(display);
			final MessageBox box = new MessageBox(owner, SWT.ICON_INFORMATION | SWT.OK);
			box.setText(title);
			box.setMessage(details != null ? message + "\n\n" + details : message);
			box.open();
			if (owner != parent) {
				owner.dispose();
			}
		};
		if (wait) {
			display.syncExec(show);
		}
		else {
			display.asyncExec(show);
		}
	}
}
