// Stands in for the maker's com.miratra.q.gui library: builds a dialog message with bold parts for SWT StyledText.
package com.miratra.q.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;

public final class MessageBuilder {
	private final StringBuilder text = new StringBuilder();
	private final List<StyleRange> ranges = new ArrayList<>();
	private int boldStart = -1;

	public MessageBuilder append(String part) {
		text.append(part);
		return this;
	}

	public void setBold(boolean bold) {
		if (bold && boldStart < 0) {
			boldStart = text.length();
		} else if (!bold && boldStart >= 0) {
			addBoldRange();
		}
	}

	private void addBoldRange() {
		StyleRange range = new StyleRange();
		range.start = boldStart;
		range.length = text.length() - boldStart;
		range.fontStyle = SWT.BOLD;
		ranges.add(range);
		boldStart = -1;
	}

	public String getText() {
		return text.toString();
	}

	public StyleRange[] getStyleRanges() {
		if (boldStart >= 0) {
			addBoldRange();
		}
		return ranges.toArray(new StyleRange[0]);
	}
}
