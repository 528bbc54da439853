// Stands in for the maker's com.miratra.common.gui library: collects text with SWT style ranges and links.
package com.miratra.common.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Display;

public class StyledTextBuilder {
	private final StringBuilder text = new StringBuilder();
	private final List<Object[]> runs = new ArrayList<>();
	private TextStyle style;
	private boolean bold;
	private boolean emphasis;
	private int indent;

	public void append(String s) {
		append(s, style);
	}

	public void append(String s, TextStyle textStyle) {
		if (indent > 0 && (text.length() == 0 || text.charAt(text.length() - 1) == '\n'))
			text.append("    ".repeat(indent));
		runs.add(new Object[] {text.length(), s.length(), textStyle, bold || emphasis, null});
		text.append(s);
	}

	public void appendStyled(String s, TextStyle textStyle) {
		append(s, textStyle);
	}

	public void appendBold(String s) {
		boolean old = bold;
		bold = true;
		append(s);
		bold = old;
	}

	public void appendLink(String s, String target) {
		runs.add(new Object[] {text.length(), s.length(), style, bold || emphasis, target});
		text.append(s);
	}

	public void appendLineBreaks(int count) {
		text.append("\n".repeat(count));
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public void setEmphasis(boolean emphasis) {
		this.emphasis = emphasis;
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}

	public TextStyle getStyle() {
		return style;
	}

	public void setStyle(TextStyle style) {
		this.style = style;
	}

	public String getText() {
		return text.toString();
	}

	/** The link target at the given offset, or null outside links. */
	public String getLinkAt(int offset) {
		for (Object[] run : runs)
			if (run[4] != null && offset >= (int) run[0] && offset < (int) run[0] + (int) run[1])
				return (String) run[4];
		return null;
	}

	public StyleRange[] getStyleRanges(Display display) {
		List<StyleRange> ranges = new ArrayList<>();
		for (Object[] run : runs) {
			StyleRange range = new StyleRange((int) run[0], (int) run[1], null, null, (boolean) run[3] ? SWT.BOLD : SWT.NORMAL);
			if (run[2] != null)
				range.foreground = ((TextStyle) run[2]).getForeground(display);
			if (run[4] != null) {
				range.underline = true;
				range.underlineStyle = SWT.UNDERLINE_LINK;
				range.data = run[4];
			}
			ranges.add(range);
		}
		return ranges.toArray(new StyleRange[0]);
	}

	public void applyTo(org.eclipse.swt.custom.StyledText widget) {
		widget.setText(getText());
		widget.setStyleRanges(getStyleRanges(widget.getDisplay()));
	}

	@Override
	public String toString() {
		return getText();
	}
}
