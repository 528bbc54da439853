// Stands in for the maker's com.miratra.common.gui library: styled text for detail texts.
package com.miratra.common.gui;

public class StyledText extends StyledTextBuilder {
	public void lineBreak(int count) {
		appendLineBreaks(count);
	}
}
