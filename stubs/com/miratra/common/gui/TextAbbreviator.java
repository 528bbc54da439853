// Stands in for the maker's com.miratra.common.gui library: shortens texts that do not fit their width.
package com.miratra.common.gui;

public abstract class TextAbbreviator {
	protected abstract String abbreviate(String text, int maxWidth, int textStyle);
}
