// Stands in for the maker's com.miratra.q.gui library: a node of a tree shown in an SWT Tree; null parent for top-level nodes.
package com.miratra.q.gui;

public interface GuiNode {
	GuiNode getParent();
}
