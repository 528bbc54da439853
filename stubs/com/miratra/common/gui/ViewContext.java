// Stands in for the maker's com.miratra.common.gui library: the window a view lives in.
package com.miratra.common.gui;

public interface ViewContext extends ParentWindow {
}
