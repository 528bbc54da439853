// Stands in for the maker's com.miratra.common.gui library: something whose UI may already be gone.
package com.miratra.common.gui;

public interface Disposable {
	boolean isDisposed();
}
