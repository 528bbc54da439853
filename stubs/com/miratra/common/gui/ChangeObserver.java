// Stands in for the maker's com.miratra.common.gui library: an observer of model changes.
package com.miratra.common.gui;

public interface ChangeObserver extends Listener {
}
