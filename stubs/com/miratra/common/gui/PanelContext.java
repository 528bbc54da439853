// Stands in for the maker's com.miratra.common.gui library: tells a perspective which layout to show.
package com.miratra.common.gui;

public interface PanelContext {
	boolean isAlternativeLayout();
}
