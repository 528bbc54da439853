package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * SWT message boxes. The context may be a Shell or Control to open over; otherwise the active
 * shell is used. The flag makes the box application-modal. Callable from any thread.
 */
public final class Dialogs {

	private Dialogs() {
	}

	/**
	 * The active shell, else the first open one (the user is in another program); null if none.
	 */
	public static Shell getParentShell() {
		final Display display = Display.getDefault();
		final Shell[] shell = new Shell[1];
		display.syncExec(() -> shell[0] = display.getActiveShell() != null || display.getShells().length == 0 ? display.getActiveShell() : display.getShells()[0]);
		return shell[0];
	}

	/**
	 * The label of the preferences option that allows replacing remote branches.
	 */
	public static String getPreferencesLabel() {
		return "Allow Force Push";
	}

	public static void showError(String title, String message, String detail, boolean applicationModal, Object context) {
		open(SWT.ICON_ERROR | SWT.OK, title, message, detail, applicationModal, context);
	}

	public static void showWarning(String title, String message, String detail, boolean applicationModal, Object context) {
		open(SWT.ICON_WARNING | SWT.OK, title, message, detail, applicationModal, context);
	}

	public static void showWarningAt(Shell parent, String message, String title, boolean applicationModal, Object context) {
		open(SWT.ICON_WARNING | SWT.OK, title, message, null, applicationModal, parent != null ? parent : context);
	}

	public static void showMessage(String title, String message, String detail, boolean applicationModal, Object context) {
		open(SWT.ICON_INFORMATION | SWT.OK, title, message, detail, applicationModal, context);
	}

	/**
	 * Asks with the given confirm button (SWT shows it as OK); true if confirmed.
	 */
	public static boolean confirm(String title, String message, String detail, String confirmLabel, boolean applicationModal, Object context) {
		return open(SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL, title, message, (detail != null ? detail + "\n\n" : "") + "OK = " + confirmLabel, applicationModal, context) == SWT.OK;
	}

	static int open(int style, String title, String message, String detail, boolean applicationModal, Object context) {
		final Display display = Display.getDefault();
		final int[] result = new int[1];
		display.syncExec(() -> {
			Shell shell = context instanceof Shell ? (Shell) context : context instanceof Control ? ((Control) context).getShell() : display.getActiveShell();
			final boolean ownShell = shell == null;
			if (ownShell) {
				shell = new Shell(display);
			}
			final MessageBox box = new MessageBox(shell, style | (applicationModal ? SWT.APPLICATION_MODAL : SWT.PRIMARY_MODAL));
			box.setText(title != null ? title : AppInfo.getName());
			box.setMessage(detail != null ? message + "\n\n" + detail : message);
			result[0] = box.open();
			if (ownShell) {
				shell.dispose();
			}
		});
		return result[0];
	}
}
