// Stands in for the maker's com.miratra.common.gui library: a menu item whose key can be configured.
package com.miratra.common.gui;

public interface ActionItem {
	ActionItem setAccelerator(int keyCode, int modifiers);
}
