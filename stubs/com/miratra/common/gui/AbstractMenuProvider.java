// Stands in for the maker's com.miratra.common.gui library: a menu provider that subclasses fill through fillMenu.
package com.miratra.common.gui;

public abstract class AbstractMenuProvider extends MenuProvider {
	protected abstract void fillMenu(MenuBuilder menu);

	@Override
	protected final void fill(MenuBuilder menu) {
		fillMenu(menu);
	}
}
