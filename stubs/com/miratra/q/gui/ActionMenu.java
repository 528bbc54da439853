// Stands in for the maker's com.miratra.q.gui library: a context menu that a provider fills; finish tidies it.
package com.miratra.q.gui;

import norterex.ActionId;
import norterex.ActionLookup;

public class ActionMenu extends Menu implements ContextMenu {
	private final ActionLookup lookup;
	private boolean done;

	public ActionMenu(org.eclipse.swt.widgets.Menu menu, ActionLookup lookup) {
		super(menu);
		this.lookup = lookup;
	}

	@Override
	public void add(ActionId id) {
		add(lookup.get(id));
	}

	@Override
	public Menu getMenu() {
		return this;
	}

	public ActionMenu getResult() {
		return this;
	}

	public boolean isDone() {
		return done;
	}

	public void finish() {
		done = true;
		update();
	}
}
