/*
 * Thin static forwarders to Dialogs that keep no state; showError passes its arguments on
 * unchanged.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Error and information boxes, as in Dialogs.
 */
public final class MessageDialogs {

	private MessageDialogs() {
	}

	public static void showError(String title, String message, String detail, boolean applicationModal, Object context) {
		Dialogs.showError(title, message, detail, applicationModal, context);
	}

	public static void showInfo(Shell parent, String message, String detail, boolean applicationModal, Object context) {
		// The box is titled with the application name, and a non-null parent shell takes the place
		// of context as the owner.
		Dialogs.open(SWT.ICON_INFORMATION | SWT.OK, AppInfo.getName(), message, detail, applicationModal, parent != null ? parent : context);
	}
}
