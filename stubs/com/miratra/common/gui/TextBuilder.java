// Stands in for the maker's com.miratra.common.gui library: styled text for warning texts.
package com.miratra.common.gui;

public class TextBuilder extends RichTextBuilder {
	public void appendNewLines(int count) {
		appendLineBreaks(count);
	}
}
