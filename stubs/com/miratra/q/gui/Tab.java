// Stands in for the maker's com.miratra.q.gui library: a view of a perspective that belongs to a tab group.
package com.miratra.q.gui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class Tab implements com.miratra.common.gui.PerspectivePanel.Tab {
	private final String id;
	private final String title;
	private final TabGroup group;

	protected Tab(String id, String title, TabGroup group) {
		this.id = id;
		this.title = title;
		this.group = group;
	}

	@Override
	public abstract Control createControl(Composite parent);

	@Override
	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void activate() {
		group.setActive(this);
	}

	public boolean isActive() {
		return group.getActive() == this;
	}
}
