// Stands in for the maker's com.miratra.common.gui library: cuts cell texts that do not fit their column.
package com.miratra.common.gui;

public abstract class TextTruncator {
	protected abstract String truncate(String text, int maxLength, int length);

	public String fit(String text, int maxLength) {
		return text.length() <= maxLength ? text : truncate(text, maxLength, text.length());
	}
}
