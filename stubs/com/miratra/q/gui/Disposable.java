// Stands in for the maker's com.miratra.q.gui library: something that knows whether it is disposed.
package com.miratra.q.gui;

public interface Disposable {
	boolean isDisposed();
}
