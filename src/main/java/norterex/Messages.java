/*
 * Every lookup goes through get, so the English text serves as the key; the remaining methods
 * forward to Dialogs.
 */
package norterex;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * User-visible texts (from the norterex.messages bundle if present, else the key itself) and
 * simple message boxes.
 */
public final class Messages {

	private Messages() {
	}

	public static String get(String key) {
		try {
			// The bundle is looked up on each call, and a missing bundle or a missing key both
			// throw MissingResourceException, so either case shows the key text itself.
			return ResourceBundle.getBundle("norterex.messages").getString(key);
		}
		catch (MissingResourceException exc) {
			return key;
		}
	}

	public static String getItemsTitle() {
		return get("Items");
	}

	public static String noBackendConfigured() {
		return get("No Git or Mercurial executable is configured. Please set one up in the preferences.");
	}

	public static void show(String message) {
		Dialogs.open(SWT.ICON_INFORMATION | SWT.OK, AppInfo.getName(), message, null, false, null);
	}

	public static void showMessage(String title, String message, String detail, boolean applicationModal, Object context) {
		Dialogs.showMessage(title, message, detail, applicationModal, context);
	}

	public static void showError(Shell parent, String message, String detail, boolean applicationModal, Object context) {
		// Unlike showMessage, the title here is always the application name, and a non-null parent
		// shell replaces context as the owner.
		Dialogs.open(SWT.ICON_ERROR | SWT.OK, AppInfo.getName(), message, detail, applicationModal, parent != null ? parent : context);
	}
}
