/*
 * Makes an OK action with the OK image that is enabled unless disabled is set and that closes the
 * active dialog when run.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** OK: confirms the active dialog and closes it unless told to keep it open. */
public class ConfirmAction extends ActionBase {
	private final boolean defaultButton;
	private final boolean keepOpen;

	public ConfirmAction() {
		this(true, false, false);
	}

	public ConfirmAction(boolean defaultButton, boolean keepOpen, boolean disabled) {
		super(Images.getOkImage());
		this.defaultButton = defaultButton;
		this.keepOpen = keepOpen;
		setEnabled(!disabled);
	}

	@Override
	protected void perform() {
		Display display = Display.getCurrent();
		Shell shell = display != null ? display.getActiveShell() : null;
		// A shell with a parent is a child window, so the main top-level window is never closed by
		// this action.
		if (!keepOpen && shell != null && shell.getParent() != null) {
			shell.close();
		}
	}
}
