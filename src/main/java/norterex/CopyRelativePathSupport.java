package norterex;

import org.eclipse.swt.SWT;

import com.miratra.common.gui.Keys;

/** The key of the Copy Relative Path item. */
final class CopyRelativePathSupport {
	private CopyRelativePathSupport() {
	}

	static void configure(MenuItemDefinition item) {
		item.setAccelerator('C', Keys.PRIMARY_MODIFIER | SWT.SHIFT);
	}
}
