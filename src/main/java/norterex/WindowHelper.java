package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * The shell push dialogs open over, and their confirming label.
 */
final class WindowHelper {
	private WindowHelper() {
	}

	static Shell getParent() {
		return Dialogs.getParentShell();
	}

	static Shell getOwner() {
		return Dialogs.getParentShell();
	}

	static String getTitle() {
		return "Push";
	}
}
