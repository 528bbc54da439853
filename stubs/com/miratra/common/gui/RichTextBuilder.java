// Stands in for the maker's com.miratra.common.gui library: styled text for problem descriptions.
package com.miratra.common.gui;

public class RichTextBuilder extends StyledTextBuilder {
	public void newLines(int count) {
		appendLineBreaks(count);
	}
}
