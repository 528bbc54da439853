// Stands in for the maker's com.miratra.common.gui library: an application window.
package com.miratra.common.gui;

public interface AppWindow extends ParentWindow {
}
