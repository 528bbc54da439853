// Stands in for the maker's com.miratra.common.gui library: styled text for notice texts.
package com.miratra.common.gui;

public class TextSink extends StyledTextBuilder {
	public void appendStrong(String s) {
		appendBold(s);
	}

	public void appendHighlighted(String s) {
		append(s, new TextStyle(TextColor.ATTENTION));
	}
}
