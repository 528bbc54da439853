// Stands in for the maker's com.miratra.common.gui library: a listener of control changes.
package com.miratra.common.gui;

public interface ChangeListener extends Listener {
}
