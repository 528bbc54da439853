// Stands in for the maker's com.miratra.common.gui library: takes the decorations a provider adds to an entry.
package com.miratra.common.gui;

public interface Decorator {
	void addLabel(String text);
}
