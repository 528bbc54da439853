// Stands in for the maker's com.miratra.q.gui library: collects text with coloured runs for SWT StyledText.
package com.miratra.q.gui;

import com.miratra.shared.gui.ColorKey;

public final class StyledTextBuilder {
	private final StringBuilder text = new StringBuilder();

	public StyledTextBuilder append(String part) {
		text.append(part);
		return this;
	}

	public StyledTextBuilder append(String part, ColorKey color) {
		text.append(part);
		return this;
	}

	public String getText() {
		return text.toString();
	}
}
