// Stands in for the maker's com.miratra.common.gui library: the standard Window menu items for the active shell.
package com.miratra.common.gui;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public final class WindowMenuSupport {
	public static final int CLOSE_SHORTCUT = SWT.MOD1 | 'W';

	/** Creates an item for a library action and returns its id. */
	public interface ItemRegistry<I> {
		I register(String label, int accelerator, Runnable action);
	}

	private WindowMenuSupport() {
	}

	public static <I> void addWindowItems(ActionList<I> menu, ItemRegistry<I> registry) {
		menu.addAction(registry.register("Minimize", norterex.Platform.isMac() ? SWT.MOD1 | 'M' : 0, () -> withActiveShell(shell -> shell.setMinimized(true))));
		menu.addAction(registry.register("Zoom", 0, () -> withActiveShell(shell -> shell.setMaximized(!shell.getMaximized()))));
	}

	public static void withActiveShell(Consumer<Shell> action) {
		Shell shell = Display.getDefault().getActiveShell();
		if (shell != null)
			action.accept(shell);
	}
}
