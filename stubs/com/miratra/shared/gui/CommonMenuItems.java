// Stands in for the maker's com.miratra.shared.gui library: menu items every repository window shares.
package com.miratra.shared.gui;

import com.miratra.common.gui.ActionList;
import com.miratra.common.gui.WindowMenuSupport;

public final class CommonMenuItems {
	private CommonMenuItems() {
	}

	public static <I> void addRepositoryItems(ActionList<I> menu, WindowMenuSupport.ItemRegistry<I> registry) {
		menu.addAction(registry.register("Close Window", WindowMenuSupport.CLOSE_SHORTCUT,
				() -> WindowMenuSupport.withActiveShell(shell -> shell.close())));
		menu.addSeparator();
	}

	public static <I> void addWindowItems(ActionList<I> menu, WindowMenuSupport.ItemRegistry<I> registry) {
		WindowMenuSupport.addWindowItems(menu, registry);
		menu.addSeparator();
	}
}
