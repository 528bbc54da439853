// Stands in for the maker's com.miratra.common.gui library: keeps which layout a perspective shows.
package com.miratra.common.gui;

public interface PanelContext {
	boolean isAlternativeLayout();

	void setAlternativeLayout(boolean alternative);
}
