// Stands in for the maker's com.miratra.common.gui library: the icons the toolkit offers.
package com.miratra.common.gui;

public enum IconSet {
	DELETE
}
