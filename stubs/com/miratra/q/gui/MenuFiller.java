// Stands in for the maker's com.miratra.q.gui library: fills a popup menu each time it opens.
package com.miratra.q.gui;

public abstract class MenuFiller {
	protected abstract void fillMenu(PopupMenuBuilder menu);
}
