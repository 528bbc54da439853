// Stands in for the maker's com.miratra.common.gui library: a window context that remembers window bounds.
package com.miratra.common.gui;

public interface WindowSettings extends ViewContext, UiContext {
}
