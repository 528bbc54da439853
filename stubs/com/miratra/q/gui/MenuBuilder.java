// Stands in for the maker's com.miratra.q.gui library: builds an SWT menu from actions and command ids.
package com.miratra.q.gui;

import org.eclipse.swt.widgets.MenuItem;

import norterex.ActionBase;
import norterex.ActionId;
import norterex.MenuContext;

public class MenuBuilder extends Menu implements ContextMenu {
	private MenuContext context;

	protected MenuBuilder() {
	}

	public MenuBuilder(org.eclipse.swt.widgets.Menu menu, MenuContext context) {
		super(menu);
		this.context = context;
	}

	@Override
	public void add(ActionId id) {
		add(context.get(id));
	}

	public MenuItem addAction(ActionBase action) {
		return add(action);
	}

	@Override
	public Menu getMenu() {
		return this;
	}

	/** Binds this builder to the given (empty) menu and fills it. */
	public void build(org.eclipse.swt.widgets.Menu target) {
		menu = target;
		populate();
	}

	/** Fills the bound menu; the base class only tidies the separators. */
	protected void populate() {
		update();
	}
}
