package norterex;

import org.eclipse.swt.SWT;

import com.miratra.shared.gui.KeyConstants;

/** The accelerator of Copy Relative Path: Ctrl/Cmd+Shift+C. */
final class CopyPathAccelerator {
	static final int KEY = 'C';
	static final int MODIFIERS = KeyConstants.MENU_MODIFIER | SWT.SHIFT;
}
