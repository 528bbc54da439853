package norterex;

import com.miratra.q.gui.Accelerator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** Cancel, also on Escape: closes the active dialog as its close button does. */
public class CancelAction extends ActionBase {
	public CancelAction() {
		super(Images.getCancelLabel());
		setAccelerator(Accelerator.create(0, SWT.ESC));
	}

	@Override
	protected void perform() {
		Display display = Display.getCurrent();
		Shell shell = display != null ? display.getActiveShell() : null;
		if (shell != null && shell.getParent() != null) {
			shell.close();
		}
	}
}
