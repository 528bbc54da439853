// Stands in for the maker's com.miratra.q.gui library: a change listener registered on a model.
package com.miratra.q.gui;

public interface ModelListener extends ChangeListener {
}
