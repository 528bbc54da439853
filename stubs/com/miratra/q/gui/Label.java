// Stands in for the maker's com.miratra.q.gui library: a caption whose text can be changed, such as a view title.
package com.miratra.q.gui;

public interface Label {
	void setText(String text);
}
