// Stands in for the maker's com.miratra.q.gui library: a text area that a description is written into.
package com.miratra.q.gui;

public interface TextContent {
	void setText(String text);
}
