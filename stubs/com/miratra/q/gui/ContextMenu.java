// Stands in for the maker's com.miratra.q.gui library: a context menu being built.
package com.miratra.q.gui;

public interface ContextMenu extends MenuHolder {
}
